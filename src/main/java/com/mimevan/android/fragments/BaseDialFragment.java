/*
 * Runs a phone dialer screen made of a number field, a call-cost strip and a child keypad fragment
 * that slides in and out. Keys pressed on the keypad go into numberInput. Its change listener
 * copies the text into destination and recomputes the cost strip, and the dial button turns
 * destination into a call-attempt broadcast. The keypad is added hidden on first creation and
 * shown from onResume. stateSaved blocks every show or hide transaction between
 * onSaveInstanceState and the next onResume. Subclasses must bind numberInput, callValuesView and
 * phoneNumberLayout before they call setupViews.
 */
package com.mimevan.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.phone.common.animation.AnimUtils;
import com.android.phone.common.animation.AnimationListenerAdapter;
import com.mimevan.android.AppUtils;
import com.mimevan.android.ContactsManager;
import com.mimevan.android.HapticFeedback;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.TalkTime;
import com.mimevan.android.activities.BaseActivity;
import com.mimevan.android.activities.FragmentHostActivity_;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.model.MoneyAmount;
import com.mimevan.android.common.model.PhoneNumberInfo;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.fragments.contacts.DestinationCallback;
import com.mimevan.android.views.PhoneNumberEditText;
import com.mimevan.android.views.SubscriptionView;
import com.mimevan.api.Destination;
import com.mimevan.api.HistoryEntry;
import com.mimevan.api.Money;
import com.mimevan.api.Subscription;
import com.mimevan.api.exception.MimevanApiException;

import java.util.List;

public class BaseDialFragment extends MimevanFragment implements Availability, DestinationCallback {
	public static final String TAG = BaseDialFragment.class.getSimpleName();

	/**
	 * Set in onCreate and read in onResume, where it makes the keypad slide in; restored from
	 * saved state in onViewCreated.
	 */
	private boolean firstLaunch;
	/**
	 * Number to prefill; a subclass assigns it, and setupViews puts it into numberInput when it is
	 * not empty.
	 */
	protected String number;

    protected SubscriptionView callValuesView;
    protected PhoneNumberEditText numberInput;
	protected View phoneNumberLayout;
	
	/**
	 * Target of the dial button; every edit of numberInput writes its phone, and the contact name
	 * and type are cleared once the digits no longer match.
	 */
	private Destination destination;

	private KeypadFragment dialpad;
	/**
	 * Tracks the requested keypad state and flips before any animation finishes, so show and hide
	 * can use it to ignore repeated calls.
	 */
	private boolean dialpadShown;
	private Animation phoneSlideIn;
	private Animation phoneSlideOut;
	private Animation dialpadSlideIn;
	private Animation dialpadSlideOut;
	private Animation valuesSlideIn;
	private Animation valuesSlideOut;

	/**
	 * Attached to dialpadSlideOut in setupViews, so the transaction that hides the keypad runs
	 * only after the slide-out has played.
	 */
	AnimationListenerAdapter hideAnimationListener = new AnimationListenerAdapter() {
		@Override
		public void onAnimationEnd(Animation animation) {
			commitHideDialpad();
		}
	};

	/**
	 * True from onSaveInstanceState until the next onResume; while it is set no show or hide
	 * transaction is committed, because the support library throws IllegalStateException on a
	 * commit after state is saved.
	 */
	private boolean stateSaved;
	/**
	 * Restored from saved state in onViewCreated and used once by onResume.
	 */
	private boolean showDialpadOnResume;
	/**
	 * Set while the cost strip slides out, so repeated edits without a rate don't restart the
	 * animation; the slide-out end listener clears it.
	 */
	private boolean valuesHiding;
	/**
	 * Set by isAvailable; makes commitHideDialpad call the activity's onBackPressed once the
	 * keypad hide is committed.
	 */
	private boolean backOnHide;
	
	/**
	 * Time of the last accepted dial tap, used by dialNumber to drop taps that come within 500 ms.
	 */
	private long lastDialTime = 0;

	/**
	 * Registered in onResume and unregistered in onPause; an UPDATE_DESTINATION broadcast replaces
	 * the destination through setDestination, which ignores a null extra.
	 */
	private BaseBroadcastReceiver updateReceiver = new BaseBroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if ("com.mimevan.common.action.UPDATE_DESTINATION".equals(intent.getAction())) {
				setDestination((Destination) intent.getParcelableExtra("destination"));
			}
		}
	};

	protected BaseDialFragment() {
	}
	
	/**
	 * Builds the cost line. With a matching subscription it shows the remaining minutes; otherwise
	 * it shows the talk time the balance buys at the number's rate. It returns an empty string
	 * when there is no session, no balance, no rate or a zero rate.
	 */
	private CharSequence formatCallCost(PhoneNumberInfo pi) {
		CharSequence callCost = "";
		UserSession userSession = MimevanApplication.getApp().getUserSession();
		if (userSession == null) {
			return callCost;
		}
		
		Subscription subscription = null;
		// A NullPointerException from the lookup is logged and treated as no subscription.
		try {
			subscription = userSession.getCreditsManager().findSubscription(pi.getFormattedOrEmpty());
		} catch (NullPointerException e) {
			Log.w(TAG, e.getMessage(), e);
		}
		
		if (subscription != null) {
			int remainingMinutes = subscription.getRemainingMinutes();
			callCost = getResources().getString(R.string.time_minutes_only, StoreItem.formatMinutes(remainingMinutes));
			callValuesView.setSubscription(subscription);
			
		} else {
			callValuesView.setSubscription(null);
			callValuesView.setTitle1(getString(R.string.dialer_call_cost));
			
			MoneyAmount callRate = pi.getCallRate();
            Money balance = userSession.getBalance();
            if (balance != null && callRate != null && callRate.getValue() != 0) {
                float ratePerSecond = callRate.getValue();
                // The quotient is truncated to whole units and scaled by 60000 ms: balance 10 at
                // rate 0.3 gives 33.3, truncated to 33, so 1980000 ms goes to
                // TalkTime.formatDuration.
                long canCall = (int) (balance.getValue() / ratePerSecond);
                long timeInMillis = canCall * 1000L * 60L;
                callCost = TalkTime.formatDuration(timeInMillis);
            }
		}
		
		return callCost;
	}
	
	/**
	 * Shows or hides the cost strip for the given number: a null or zero rate slides it out, and a
	 * non-zero rate binds the number, fills in the cost and slides the strip in if it was
	 * invisible.
	 */
	private void updateCallValues(String number) {
		final PhoneNumberInfo phoneInfo = PhoneNumberInfo.fromText(number);
        final MoneyAmount callRate = phoneInfo.getCallRate();
        
        // Starts the slide-out only when the strip is visible and not already sliding out.
        if ((callRate == null || callRate.getValue() == 0) && callValuesView.getVisibility() == View.VISIBLE && !valuesHiding) {
        	valuesHiding = true;
        	callValuesView.startAnimation(valuesSlideOut);
        	
        } else if (callRate != null && callRate.getValue() != 0) {
        	callValuesView.bindPackageNumber(number, true);
        	callValuesView.setValue2(formatCallCost(phoneInfo));
			// Cancels a slide-out still running from an earlier edit without a rate, before the
			// strip is shown again.
			valuesSlideOut.cancel();
        	if (callValuesView.getVisibility() == View.INVISIBLE) {
	        	callValuesView.setVisibility(View.VISIBLE);
	        	callValuesView.startAnimation(valuesSlideIn);
	        }
        }
	}
	
	/**
	 * Opens the contact picker in a host activity; the picked contact comes back through
	 * onActivityResult under request code 756.
	 */
	protected void showContactDialog() {
		Log.d(TAG, "show contact dialog");

		FragmentHostActivity_.intent(this)
				.fragmentClassName(ContactsFragment.class.getName())
				.fragmentArgs(ContactsFragment.builder()
						.setSelector(true)
						.args()
				)
				.theme(R.style.Mimevan_Theme_NoActionBar_Def)
				.startForResult(756);
    }

	/**
	 * Called from onResume on first launch; the intent is not read, and the keypad is shown with
	 * animation.
	 */
	protected void displayFragment(Intent intent) {
		if (getDialpad() != null) {
			showDialpad(true);
		}
    }

    /**
     * Fills in the contact name and type from the contacts store when the phone is found there,
     * then opens ComposeSmsFragment with a parcelable copy of the destination.
     */
    protected void openContact(View view) {
		HapticFeedback.performHaptic(view);
		String phoneNumber = destination.getPhone();
		if (!TextUtils.isEmpty(phoneNumber)) {
			ParcelableDestination phoneEntry = ContactsManager.getInstance().findPhoneEntry(phoneNumber);
			if (phoneEntry != null) {
				destination.setContactName(phoneEntry.getContactName());
				destination.setType(phoneEntry.getType());
			}
		}
        ComposeSmsFragment.showForDestination(getActivity(), new ParcelableDestination(destination));
    }

	/** New destination has been selected */
	public void setDestination(Destination destination) {
		Log.i(TAG, " >> setDestination " + this);
		// A null destination is ignored and the current one stays in place.
		if (destination == null) {
			return;
		}

		this.destination = destination;
		// store the formatted phone
		String formattedText = PhoneNumberInfo.fromDestination(this.destination).getFormattedText();
		this.destination.setPhone(formattedText);

		// numberInput is null outside the view's lifetime; in that case onResume later pushes the
		// stored phone into the field.
		if (numberInput != null) {
			numberInput.setNumber(formattedText);
			updateCallValues(formattedText);
		}

		Log.i(TAG, " << setDestination " + this);
    }

	/**
	 * Called to hide the dialpad. If animate is true the dialpad slides out and
	 * {@link #hideAnimationListener} hides the fragment once the animation ends.
	 */
	public void hideDialpad(boolean animate) {
		// dialpadShown is cleared at once, so a second call during the slide-out does nothing.
		if (dialpad != null && dialpadShown) {
			dialpadShown = false;
			// The animate flag is handed to the keypad before any animation starts.
			getDialpad().setDialpadHidden(animate);
			if (animate) {
				getDialpad().getView().startAnimation(dialpadSlideOut);
				phoneNumberLayout.startAnimation(phoneSlideOut);
			} else {
				commitHideDialpad();
			}
		}
	}

	protected void commitHideDialpad() {
		// Skips both the transaction and the deferred back press once state is saved or when the
		// keypad is already hidden.
		if (!stateSaved && !getDialpad().isHidden()) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.hide(getDialpad());
			ft.commit();

			// we animated hide and perform back
			if (backOnHide) {
				// Completes the back press that isAvailable deferred, after the hide has been
				// committed.
				getActivity().onBackPressed();
			}
		}
	}

	/** Shows the dialpad unless it is already shown or the state has been saved. */
	protected void showDialpad(boolean animate) {
		if (dialpadShown || stateSaved) {
			return;
		}
		// Set before the transaction so that a repeated call returns early.
		dialpadShown = true;
		// onDialpadShown branches on isDialpadHidden to choose between the slide-in and direct
		// placement, so the animate flag is handed over before the keypad is shown.
		getDialpad().setDialpadHidden(animate);

		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.show(getDialpad());
		ft.commit();
	}

	/** Runs the slide-in animations, or places the dialpad directly when it is not animated. */
	public void onDialpadShown() {
		// Uses dialpadSlideIn and phoneSlideIn, which setupViews loads and which must therefore
		// exist first.
		if (getDialpad().isDialpadHidden()) {
			getDialpad().getView().startAnimation(dialpadSlideIn);
			phoneNumberLayout.startAnimation(phoneSlideIn);
		} else {
			getDialpad().setDialpadYFraction(0.0F);
		}
	}

	/** Returns the dialpad fragment, looking it up or creating it on first use. */
	private synchronized KeypadFragment getDialpad() {
		if (dialpad == null) {
			// Looks up the same tag under which onViewCreated adds the keypad, so after recreation
			// the restored child is reused and no second one is built.
			dialpad = (KeypadFragment) getChildFragmentManager().findFragmentByTag(CallInProgressFragment.class.getName());

			if (dialpad == null) {
				Log.d(TAG, "Dialpad created");
				dialpad = CallInProgressFragment.builder().build();
			}
		}
		return dialpad;
	}

	/**
	 * Opens ContactFormFragment with the number currently typed.
	 */
	protected void onMessageClicked(View view) {
		HapticFeedback.performHaptic(view);

		ContactFormFragment.startWithPhone(getActivity(), numberInput.getNumber());
	}

	/**
	 * Copies only the phone into the field; the field's change listener then updates destination
	 * and the cost strip.
	 */
	@Override
	public void onDestinationSelected(Destination destination) {
		numberInput.setNumber(destination.getPhone());
	}

	/** Wires the key and button listeners of the dialpad. */
	private void setupDialpadListeners() {
		if (getDialpad() != null) {
			getDialpad().setKeyEventListener(new KeypadFragment.KeyEventListener() {
				@Override
				public void dispatchKeyEvent(KeyEvent event) {
					HapticFeedback.performHaptic(getView());
					// Delete removes one digit; any other key inserts its display label.
					if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
						deleteDigit();
					} else {
						numberInput.pressKey(event.getDisplayLabel());
					}
				}
			});
			getDialpad().setLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A long press on the keypad clears the whole number; returning false leaves
					// the long click unconsumed.
					clearNumber();
					return false;
				}
			});
			getDialpad().setZeroClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A trailing 0 is deleted before '+' is pressed, so the 0 is replaced by '+'
					// instead of being followed by it.
					if (numberInput.getText().toString().endsWith("0")) {
						numberInput.pressDelete();
					}
					numberInput.pressKey('+');
				}
			});
			getDialpad().setOneClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getActivity() is null while the fragment is detached, so the recorded-calls
					// screen opens only while it is attached.
					if (getActivity() != null) {
						FragmentHostActivity_.intent(getActivity())
								.fragmentClassName(RecordedCallsRecycleFragment.class.getName())
								.start();
					}
				}
			});
			getDialpad().setContactListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onMessageClicked(view);
				}
			});
			getDialpad().setSmsListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openContact(view);
				}
			});
			getDialpad().setFabListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialNumber();
				}
			});
		}
	}

	protected void deleteDigit() {
		numberInput.pressDelete();
	}

	protected void clearNumber() {
		numberInput.clearNumber();
	}

	protected void dialNumber() {
		Log.d(TAG, "onDialClicked");
		// Drops taps within 500 ms of the last accepted one: after a tap at t=1000, taps up to
		// t=1500 are ignored.
		if (System.currentTimeMillis() <= lastDialTime + 500) {
			return;
		}
		HapticFeedback.performHaptic(getView());
		lastDialTime = System.currentTimeMillis();

				// Nothing is dialled without a user session.
				UserSession userSession = MimevanApplication.getApp().getUserSession();
				if (userSession == null) {
					Log.e(TAG, "User is null");
					return;
				}

				// When a phone is set, a network and online check chooses between a call attempt
				// and the no-connection dialog. When no phone is set and the user is logged in,
				// the last called number is loaded into the field instead of being dialled, so a
				// second tap dials it.
				if (destination != null && !TextUtils.isEmpty(destination.getPhone())) {
					if (AppUtils.isNetworkAvailable(getActivity()) && MimevanApplication.getApp().isOnline()) {
						String phone = destination.getPhone();
						if (TextUtils.isEmpty(phone)) {
							destination.setPhone(null);
							destination.setContactName(null);
							destination.setType(null);
						} else {
							// Refreshes the name and type from contacts; an unknown number drops
							// any earlier name and type.
							ParcelableDestination phoneEntry = ContactsManager.getInstance().findPhoneEntry(phone);
							if (phoneEntry == null) {
								destination.setPhone(phone);
								destination.setContactName(null);
								destination.setType(null);
							} else {
								destination.setType(phoneEntry.getType());
								destination.setContactName(phoneEntry.getContactName());
							}
						}

						// The call is handed off as a broadcast carrying a parcelable copy of
						// destination.
						CallFragment.broadcastCallAttempt(getActivity(), new ParcelableDestination(destination));
					} else {
						BaseBroadcastReceiver.sendBroadcast("com.mimevan.common.action.SHOW_NO_CONNECTION_DIALOG");
					}
				} else if (MimevanApplication.getApp().isLoggedIn()) {
					Destination lastCallDestination = getLastCallDestination();
					if (lastCallDestination != null) {
						final String phone = PhoneNumberInfo.fromDestination(lastCallDestination).getFormattedOrEmpty();
						if (destination == null) {
							destination = new ParcelableDestination(phone, lastCallDestination.getContactName(), lastCallDestination.getType());
						} else {
							destination.setType(lastCallDestination.getType());
							destination.setContactName(lastCallDestination.getContactName());
							destination.setPhone(phone);
						}
						numberInput.setNumber(phone);
					}
				}
	}

	/**
	 * Takes the first entry of the call history list and returns the last destination in it. It
	 * returns null for an empty list, for an entry without destinations, or after a
	 * MimevanApiException, which is reported.
	 */
	private Destination getLastCallDestination() {
		Destination lastCallDestination = null;
		try {
			List<HistoryEntry> historyEntries = MimevanApplication.getApp().getUserSession().getHistory().list(HistoryEntry.Type.kCall);
			if (historyEntries != null && historyEntries.size() != 0) {
				HistoryEntry historyEntry = historyEntries.get(0);
				List<Destination> destinations = historyEntry.getDestinations();
				if (destinations != null && destinations.size() != 0) {
					lastCallDestination = destinations.get(destinations.size() - 1);
				}
			}
		} catch (MimevanApiException e) {
			Logger.reportErrorWithException(getClass(), "", e);
		}
		return lastCallDestination;
	}


	@Override
	public boolean isAvailable() {
		// Returns the previous backOnHide. The first call starts the animated hide and returns
		// false, and commitHideDialpad then calls onBackPressed; later calls return true without
		// hiding.
		boolean consumed = backOnHide;
		if (!backOnHide) {
			// first press - show close animation
			hideDialpad(true);
			backOnHide = true;
		}
		return consumed;
	}

	/**
	 * Selects the whole number; onResume calls it when the activity reports that it is restoring
	 * state.
	 */
	public void selectAllDigits() {
		if (numberInput != null) {
			numberInput.setSelection(0, numberInput.getNumber().length());
		}
	}

	@NonNull
	@Override
	protected String getScreenName() {
		return "screen.dialer";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Answer from the contact picker started by showContactDialog; a picked destination is
		// set, and dialNumber runs 500 ms later on the main handler.
		if (756 == requestCode) {
			if (Activity.RESULT_OK == resultCode && data.hasExtra("data")) {
				ParcelableDestination destination = data.getParcelableExtra("data");
				if (destination != null) {
					setDestination(destination);
					MimevanApplication.getApp().getMainHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dialNumber();
						}
					}, 500);
				}
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		firstLaunch = true;
        Log.i(TAG, ">> onCreate " + this);
		// On a fresh start the destination comes from the "destination" argument, or is an empty
		// Destination that gives the number listener an object to write into; after recreation it
		// comes from saved state.
		if (savedInstanceState == null) {
			if (getArguments() != null && getArguments().containsKey("destination")) {
				destination = getArguments().getParcelable("destination");
			} else if (destination == null) {
				destination = new Destination(null);
			}
        } else {
			destination = savedInstanceState.getParcelable("destination");
		}

		setHasOptionsMenu(true);

        Log.i(TAG, "<< onCreate " + this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

	/**
	 * Binds the number listener, loads the six slide animations and wires the keypad listeners;
	 * the subclass calls it once its views are bound.
	 */
	protected void setupViews() {
		Log.i(TAG, ">> onCreateView " + this);
		getView().setBackgroundResource(R.drawable.bg_dialer);

		numberInput.setOnPhoneNumberChangedListener(new PhoneNumberEditText.PhoneNumberChangedListener() {
			@Override
			public void onPhoneNumberChanged(String phoneNumber) {
				Log.d(TAG, "Phone number change listener");

				// An attached contact name is kept only while the typed digits equal the stored
				// phone's digits; "+1 (555) 0100" and "15550100" both reduce to 15550100.
				if (!TextUtils.isEmpty(destination.getContactName())) {
					if (!phoneNumber.replaceAll("\\D", "").equals(destination.getPhone().replaceAll("\\D", ""))) {
						destination.setContactName(null);
						destination.setType(null);
					}
				}
				// The trimmed text becomes the destination phone and drives the cost strip.
				String trimmed = phoneNumber != null ? phoneNumber.trim() : "";
				destination.setPhone(trimmed);

				updateCallValues(trimmed);
			}
		});
		if (getActivity() != null) {
			// keep the soft keyboard hidden
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		// Each view gets its own instance, so the keypad, the number row and the cost strip can
		// animate at once with their own listeners.
		dialpadSlideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.dialpad_slide_in_bottom);
		dialpadSlideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.dialpad_slide_out_bottom);
		phoneSlideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.dialpad_slide_in_bottom);
		phoneSlideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.dialpad_slide_out_bottom);
		valuesSlideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.dialpad_slide_in_bottom);
		valuesSlideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.dialpad_slide_out_bottom);

		// The easing interpolators are set only from Lollipop on; older versions keep what the
		// animation resources define.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			dialpadSlideIn.setInterpolator(AnimUtils.EASE_IN);
			dialpadSlideOut.setInterpolator(AnimUtils.EASE_OUT);
			phoneSlideIn.setInterpolator(AnimUtils.EASE_IN);
			phoneSlideOut.setInterpolator(AnimUtils.EASE_OUT);
			valuesSlideIn.setInterpolator(AnimUtils.EASE_IN);
			valuesSlideOut.setInterpolator(AnimUtils.EASE_OUT);
		}

		dialpadSlideOut.setAnimationListener(hideAnimationListener);
		// Makes the strip invisible only when the slide-out ends, and releases valuesHiding so a
		// later edit without a rate can hide it again.
		valuesSlideOut.setAnimationListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				callValuesView.setVisibility(View.INVISIBLE);
				valuesHiding = false;
			}
		});

		setupDialpadListeners();

		if (!TextUtils.isEmpty(number)) {
			numberInput.setNumber(number);
		}
        Log.i(TAG, "<< onCreateView " + this);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (savedInstanceState == null) {
			// On first creation the keypad is added under its tag and then hidden without
			// animation; dialpadShown is set first only so that hideDialpad passes its guard.
			KeypadFragment dialpad = getDialpad();
			getChildFragmentManager().beginTransaction()
					.add(R.id.keyboard_stub, dialpad, CallInProgressFragment.class.getName())
					.commit();
			dialpadShown = true;
			hideDialpad(false);
		} else {
			// After recreation the fragment manager restores the keypad child, and onResume
			// applies the saved shown flag.
			firstLaunch = savedInstanceState.getBoolean("first_launch");
			showDialpadOnResume = savedInstanceState.getBoolean("is_dialpad_shown");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the number listener so it cannot fire against a view that is being torn down.
		numberInput.setOnPhoneNumberChangedListener(null);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		updateReceiver.unregister(getActivity());

		// commit the hide if the slide-out animation is still running
		if (dialpadSlideOut.hasStarted() && !dialpadSlideOut.hasEnded()) {
			commitHideDialpad();
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, ">> onResume " + this);

		MimevanApplication.getApp().onLogin("ScreenDialer");

		// Pushes the stored phone back into the field, which covers a setDestination that arrived
		// while there was no view.
		if (destination != null) {
            numberInput.setNumber(destination.getPhone());
            updateCallValues(destination.getPhone());
        }

		updateReceiver.register(getActivity(), "com.mimevan.common.action.UPDATE_DESTINATION");

		BaseActivity baseActivity = getBaseActivity();
		if (baseActivity != null) {
			if (baseActivity.getRestoringState()) {
				selectAllDigits();
			}
			baseActivity.setRestoringState(false);
		}

		setScreenTitle("");
		broadcastFragmentOpened(R.string.menu_dialer);

		// Cleared before the show calls below, which return early while it is set.
		stateSaved = false;
		// On first launch displayFragment slides the keypad in; a restored shown state instead
		// shows it without animation.
		if (firstLaunch) {
			displayFragment(null);
		}
		if (showDialpadOnResume) {
			showDialpad(false);
			showDialpadOnResume = false;
		}

		Log.i(TAG, "<< onResume " + this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, ">> onSaveInstanceState " + this);
		super.onSaveInstanceState(outState);
		// The destination is wrapped in ParcelableDestination so it can go into the Bundle;
		// onCreate reads it back under the same key.
		outState.putParcelable("destination", new ParcelableDestination(destination));
		outState.putBoolean("is_dialpad_shown", dialpadShown);
		stateSaved = true;

		Log.i(TAG, "<< onSaveInstanceState");
    }

}
