/*
 * Runs the screen for a single call. A destination arrives through setDestination, from the
 * arguments or saved state. While the fragment is resumed, "call_state" broadcasts are filtered by
 * call id and dispatched by handleCallState to dialing, established, busy, error and hangup
 * handling. onResume replays the CallManager's current state through the same path, so a NONE
 * state there starts dialing and places the call. Remaining talk time is derived from balance and
 * rate, or from subscription minutes, and refreshed on every chronometer tick. onCallEnd settles
 * cost, subscription minutes and history, then broadcasts CALL_END.
 */
package com.mimevan.android.fragments;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevan.android.ContactsManager;
import com.mimevan.android.HtmlUtils;
import com.mimevan.android.MimevanApp_;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.TalkTime;
import com.mimevan.android.activities.CallActivity;
import com.mimevan.android.call.CallManager;
import com.mimevan.android.call.CallManager.CallState;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.call.MockCall;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.call.ParcelableSubscription;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.views.text.PriceFormatter;
import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.model.PhoneNumberInfo;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.statements.StatementCacheManager;
import com.mimevan.android.account.analytics.screens.NavigationFacade;
import com.mimevan.android.account.analytics.tracking.FacebookCallSmsTracker;
import com.mimevan.android.views.AvatarView;
import com.mimevan.android.views.CallNumberView;
import com.mimevan.android.views.DialerTab;
import com.mimevan.api.Currency;
import com.mimevan.api.Destination;
import com.mimevan.api.Money;
import com.mimevan.api.Subscription;
import com.mimevan.api.exception.MimevanApiException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/*
 * Screen of an ongoing call: status, costs, call toggles and the end call button.
 * Call states arrive as "call_state" broadcasts and are handled by #handleCallState.
 */
public class CallFragment extends MimevanFragment implements Availability
{

    /**
     * A Class object, not a string, passed as the tag to every Logger call in this class.
     */
    public static final Class<?> TAG = CallFragment.class;
    /**
     * Fallback returned by getCall when there is no session or no call manager, so callers of
     * getCall never receive null.
     */
    private final static MockCall MOCK_CALL = new MockCall();
    protected ViewGroup container;
    protected ViewGroup dialpadHolder;
    protected RelativeLayout dialpadBackground;
    // status section
    protected TextView statusText;
    protected Chronometer callTimer;
    protected TextView nameText;
    protected FloatingActionButton endCallButton;
    // call active section
    protected ViewGroup activeCallPanel;
    // avatar components
    protected ImageView contactImage;
    protected AvatarView contactCard;
    /*** dialer toggle checkboxes ***/
    protected DialerTab dialpadTab;
    protected DialerTab muteTab;
    protected DialerTab speakerTab;
    protected DialerTab recordTab;
    // costs components
    protected CallNumberView numberView;
    protected TextView costText;
    protected TextView creditsText;
    /**
     * Registered in onResume and unregistered in onPause, so call-state events are processed only
     * while the fragment is resumed.
     */
    private final BaseBroadcastReceiver callStateReceiver = new BaseBroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("call_state".equals(intent.getAction()))
            {
                Logger.logInfoMessage(TAG, "onReceive, " + System.currentTimeMillis());
                // Stays -1 when the intent has no extras; if extras exist but lack "call_id",
                // Bundle.getInt yields 0 instead.
                int eventCallId = -1;
                Bundle extras = intent.getExtras();
                if (extras != null)
                {
                    eventCallId = extras.getInt("call_id");
                }
                Logger.logDebug(TAG, "origination call id " + eventCallId + " call id is " + CallFragment.this.callId);

                // A fragment with no call id binds itself to the first event that carries one;
                // events with any other id are then skipped below.
                if (CallFragment.this.callId == -1 && eventCallId != -1)
                {
                    CallFragment.this.callId = eventCallId;
                    Logger.logDebug(CallFragment.TAG, "Call id replaced by id from active call " + CallFragment.this.callId);
                }
                // Read before the id comparison, so the skip log can name the state of the ignored
                // event.
                CallManager.CallState callState = CallFragment.this.readCallState(extras);
                if (eventCallId != CallFragment.this.callId)
                {
                    Logger.logDebug(CallFragment.TAG, "skip event for state " + callState + " with call id " + eventCallId);
                } else
                {
                    // Error id and message are read only for ERROR; every other state passes -1
                    // and null.
                    int i = -1;
                    String errorMessage = null;
                    if (callState == CallManager.CallState.ERROR)
                    {
                        i = extras.getInt("call_state_error_id");
                        errorMessage = extras.getString("call_state_error_message");
                    }
                    handleCallState(eventCallId, callState, i, errorMessage);
                }
            }
        }
    };
    /**
     * A single dialpad fragment instance, created with this fragment and reused each time
     * setDialpadVisible shows the dialpad.
     */
    private final DialpadFragment dialpadController = DialpadFragmentImpl.builder().build();
    /**
     * Last state handled by handleCallState. It is assigned after dispatch, so handlers still see
     * the previous state, and it is what the CALL_END broadcast carries.
     */
    protected CallState callState = CallState.NONE;
    /**
     * Balance copied from the session in updateCost; the tick listener subtracts elapsed cost from
     * it.
     */
    private float initialCredits;
    /**
     * Recomputed each tick and clamped at 0; getDurationForRate divides it by the rate.
     */
    private float remainingCredits;
    /**
     * -1 means no call is bound. It is set by placeCall or by the first matching event, and reset
     * to -1 in onCallEnd.
     */
    private int callId = -1;
    /**
     * Set as the last step of onCallEnd; isAvailable reports it.
     */
    private boolean callEnded = false;
    /**
     * Keeps setRecording from starting twice or stopping when nothing was started.
     */
    private boolean recording;
    /**
     * Makes startDialing act once per fragment instance, even though onResume replays NONE states
     * repeatedly.
     */
    private boolean dialingStarted;
    private ContactEntry contact;
    /**
     * True between onPause and onResume; endCall ignores clicks while it is set.
     */
    private boolean paused;
    /**
     * Per-minute call rate taken from destinationInfo; onCallEnd and getCurrencyCode require it to
     * be non-null.
     */
    private Money rate;
    /**
     * Non-null while the balance poll is running; onPause cancels it and clears it so onResume can
     * start a new one.
     */
    private Timer balanceTimer;
    private Destination destination;
    private PhoneNumberInfo destinationInfo;
    /**
     * When non-null, the cost area shows subscription minutes instead of credit-based talk time.
     */
    private ParcelableSubscription remainingPlan;
    /**
     * -1 until showBusy or showError sets it; sent together with errorDesc in the CALL_END
     * broadcast.
     */
    private int errorCode = -1;
    private String errorDesc = null;
    /**
     * 0 at start, 1 while the cost page is shown, 2 while the credits page is shown; the fade only
     * runs when the page changes.
     */
    private int animationPage = 0;
    /**
     * Time of the last accepted end-call click, used for the 400 ms debounce in endCall.
     */
    private long lastClickTime = 0L;

    protected CallFragment()
    {
    }

    /**
     * Only logs; ringing changes no view here.
     */
    private void showRinging()
    {
        Logger.logDebug(TAG, "Call: received RINGING");
    }

    /**
     * Records error code 2 so the later CALL_END broadcast reports the busy outcome.
     */
    private void showBusy()
    {
        Logger.logDebug(TAG, "Call: received BUSY");
        this.errorCode = 2;
    }

    /**
     * Uses the session's call manager when both exist; otherwise logs and returns the shared mock.
     */
    private CallManager getCall()
    {
        UserSession session = MimevanApplication.getApp().getUserSession();
        CallManager call = null;
        if (session != null)
        {
            call = session.getCallManager();
        }
        if (call == null)
        {
            call = MOCK_CALL;
            Logger.logError(TAG, "Returning MOCK call getInstance");
        }
        return call;
    }

    /**
     * Returns the rate's currency code, or "usd" when the currency is missing or its code is
     * empty. Precondition: rate is non-null.
     */
    private String getCurrencyCode()
    {
        if (this.rate.getCurrency() != null)
        {
            String currencyCode = this.rate.getCurrency().getCode();
            if ((currencyCode != null) && (!TextUtils.isEmpty(currencyCode)))
            {
                return currencyCode;
            }
        }
        return "usd";
    }

    /**
     * Null when the host activity is not a CallActivity or the fragment is detached.
     */
    private CallActivity getCallActivity()
    {
        if ((getActivity() instanceof CallActivity))
        {
            return (CallActivity) getActivity();
        }
        return null;
    }

    /**
     * Whole minutes the remaining credits can buy, in milliseconds. For example, 5.0 credits at
     * 0.3 per minute gives 16.66, which the long cast truncates to 16, so the result is 960000.
     * Callers never pass a zero rate.
     */
    private long getDurationForRate(float value)
    {
        return 60000L * (long) (this.remainingCredits / value);
    }

    // called from broadcast
    private CallState readCallState(Bundle extras)
    {
        // Throws a NullPointerException if extras is null.
        CallState state = (CallState) extras.getParcelable("call_state");
        return state;
    }

    /**
     * Dispatches on the state, then enables the record tab only outside NONE and RINGING, and
     * stores the state. Because the state is stored last, a CALL_END broadcast sent during HANGUP
     * carries the state from before the hangup.
     */
    private void handleCallState(int stateCallId, CallState state, int errorId, String errorMessage)
    {
        Logger.logError(TAG, " >> handleCallState, " + stateCallId + ", state " + state.toString());

        if (CallState.BUSY == state)
        {
            showBusy();
        } else if (CallState.ERROR == state)
        {
            showError(errorId, errorMessage);
        } else if (CallState.ESTABLISHED == state)
        {
            onEstablished();
        } else if (CallState.HANGUP == state)
        {
            onHangup(stateCallId);
        } else if (CallState.RINGING == state)
        {
            showRinging();
        } else if (CallState.NONE == state)
        {
            startDialing(stateCallId);
        }

        // update states
        this.recordTab.setEnabled((CallState.NONE != state) && (CallState.RINGING != state)); // recording needs a call past setup
        this.callState = state;
    }

    /**
     * Keeps the error details for the CALL_END broadcast and hides the end button and the
     * active-call panel; it does not end the call itself.
     */
    private void showError(int errorId, String errorMessage)
    {
        Logger.logDebug(TAG, "Call: received ERROR");
        this.errorCode = errorId;
        this.errorDesc = errorMessage;

        this.endCallButton.setVisibility(ImageView.GONE);
        this.activeCallPanel.setVisibility(ImageView.GONE);
    }


    /**
     * Resets the call manager before broadcasting, so receivers of CALL_END see a cleared manager.
     * Destination, duration, last state and error fields travel as extras.
     */
    private void sendCallEndBroadcast(long callDuration)
    {
        Logger.logDebug(TAG, "sending end call action");
        Intent intent = new Intent("com.mimevan.common.action.CALL_END");
        intent.putExtra("destination", new ParcelableDestination(this.destination));
        intent.putExtra("duration", callDuration);
        intent.putExtra("call_state", (Parcelable) this.callState);
        intent.putExtra("error_code", this.errorCode);
        intent.putExtra("error_desc", this.errorDesc);
        UserSession session = MimevanApp_.getInstance().getUserSession();
        if ((session == null) || (session.getCallManager() == null))
        {
            Logger.logError(TAG, "User getInstance is null");
        } else
        {
            session.getCallManager().reset();
        }
        BaseBroadcastReceiver.sendBroadcast(intent);
    }

    /**
     * Static helper that sends through LocalBroadcastManager directly, unlike the other broadcasts
     * here, which go through BaseBroadcastReceiver.sendBroadcast.
     */
    public static void broadcastCallAttempt(Context context, ParcelableDestination parcelableDestination)
    {
        Intent intent = new Intent("com.mimevan.common.action.CALL_ATTEMPT");
        intent.putExtra("destination", parcelableDestination);
        Logger.logDebug(TAG, "Sending show call broadcast");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Requires a non-null destination with a phone number. The dialpad and record tabs stay
     * disabled until onEstablished enables them, and placeCall only starts a call when the passed
     * id is -1.
     */
    private void startDialing(int callId)
    {
        if (TextUtils.isEmpty(this.destination.getPhone()))
        {
            Logger.logError(TAG, "Phone number is empty");
            return;
        }
        if (this.dialingStarted)
        {
            Logger.logError(TAG, "Dialing was already started for this instance");
            return;
        }

        this.dialingStarted = true;
        // The contact image shows only when setupCallScreen found or built a contact.
        this.contactImage.setVisibility(this.contact != null ? ImageView.VISIBLE : ImageView.GONE);

        setStatus(getString(R.string.dialing));
        this.callTimer.setVisibility(TextView.INVISIBLE);
        this.activeCallPanel.setVisibility(TextView.VISIBLE);

        this.dialpadTab.setEnabled(false);
        this.recordTab.setEnabled(false);
        showNumberView();
        placeCall(callId);
    }

    /**
     * Polls on a background Timer thread every 100 ms, with the first run after 100 ms, until the
     * credits manager reports it has been notified. It then cancels itself, looks up the
     * subscription, and hands updateCost to the UI thread.
     */
    private void startBalanceTimer(final UserSession session)
    {

        Logger.logDebug(CallFragment.TAG, "Balance info is not read. Starting listener timer");
        final Timer timer = new Timer();
        this.balanceTimer = timer;
        TimerTask balancePollTimerTask = new TimerTask()
        {
            public void run()
            {
                // Returning without cancelling keeps the poll running, so a missing credits
                // manager is rechecked every 100 ms.
                if (session.getCreditsManager() == null)
                {
                    Logger.logError(getClass(), "Credits getInstance is null while reading the balance value");
                    return;
                }
                if (!session.getCreditsManager().isNotified())
                {
                    Logger.logDebug(getClass(), "Balance value is not retrieved yet. Sleeping for 100ms");
                    return;
                }
                Logger.logDebug(getClass(), "Balance value is read. Stopping timer");
                timer.cancel();
                Logger.logDebug(getClass(), "Reading subscription status");
                // Unlike updateView, a plan found here is kept even when it has 0 remaining
                // minutes.
                if (CallFragment.this.destinationInfo != null)
                {
                    CallFragment.this.remainingPlan = MimevanApplication.getApp().getUserSession().getCreditsManager().findSubscription(CallFragment.this.destinationInfo.getFormattedOrEmpty());
                }
                Logger.logDebug(getClass(), "Updating balance timer from UI thread");
                FragmentActivity activity = CallFragment.this.getActivity();
                // getActivity may be null once the fragment has detached, so the UI update is
                // skipped.
                if (activity != null)
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The fragment may have been removed between posting and running, so
                            // views are touched only while it is added.
                            if (CallFragment.this.isAdded())
                            {
                                CallFragment.this.updateCost(session);
                            }
                        }
                    });
                }
            }
        };
        this.balanceTimer.scheduleAtFixedRate(balancePollTimerTask, 100L, 100L);
    }

    /**
     * Delegates to onCallEnd, which reads this.callId rather than the passed id.
     */
    private void onHangup(int callId)
    {
        onCallEnd();
    }

    /**
     * On API 14 and later, both texts stay laid out and cross-fade over 200 ms; older versions
     * swap their visibility instead.
     */
    private void showCreditsPage()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            this.costText.animate().alpha(0.0F).setDuration(200L);
            this.creditsText.animate().alpha(1.0F).setDuration(200L);
        } else
        {
            this.costText.setVisibility(TextView.GONE);
            this.creditsText.setVisibility(TextView.VISIBLE);
        }
    }

    /**
     * Mirror of showCreditsPage: the cost text fades in and the credits text fades out.
     */
    private void showCostPage()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            this.costText.animate().alpha(1.0F).setDuration(200L);
            this.creditsText.animate().alpha(0.0F).setDuration(200L);
        } else
        {
            this.costText.setVisibility(TextView.VISIBLE);
            this.creditsText.setVisibility(TextView.GONE);
        }
    }

    /**
     * Refreshes timer base, subscription, costs and toggles for the current destination.
     */
    private void updateView()
    {
        Logger.logInfoMessage(TAG, ">> updateView");
        if (destination == null)
        {
            return;
        }

        if (this.destinationInfo == null)
        {
            this.destinationInfo = PhoneNumberInfo.fromDestination(this.destination);
        }

        UserSession session = MimevanApplication.getApp().getUserSession();
        if (session == null)
        {
            Logger.logError(TAG, "User instance is null");
            Logger.reportError(getClass(), "User is null in call");
            Logger.logInfoMessage(TAG, "<< updateView");
            return;
        }
        // Assumes the session always has a call manager.
        long connectedTime = session.getCallManager().getConnectedTime();
        if (connectedTime > 0L)
        {
            this.callTimer.setBase(connectedTime);
        }
        CallManager call = session.getCallManager();
        if ((this.balanceTimer == null) && (!session.getCreditsManager().isNotified()))
        {
            startBalanceTimer(session);
        } else
        {
            String phone = this.destinationInfo.getFormattedOrEmpty();
            if (!TextUtils.isEmpty(phone))
            {
                this.remainingPlan = MimevanApplication.getApp().getUserSession().getCreditsManager().findSubscription(phone);
                // A plan with 0 minutes left is treated as no plan, so the credit-based talk time
                // is shown instead.
                if ((this.remainingPlan != null) && (this.remainingPlan.getRemainingMinutes() == 0))
                {
                    this.remainingPlan = null;
                }
            }
        }
        updateCost(session);
        // Set after updateCost, so the cost computed above uses the rate already stored by
        // setDestination.
        rate = this.destinationInfo.getCallRate();
        updateToggles(call);
        Logger.logInfoMessage(TAG, "<< updateView");
    }

    /**
     * Requires a destination; updateCost hides this view again once cost information is shown.
     */
    private void showNumberView()
    {
        numberView.updateNumber(getDestination().getPhone());
        this.numberView.setVisibility(ImageView.VISIBLE);
    }

    /**
     * Only acts with a bound call id; failures are reported and swallowed, so the caller still
     * clears its recording flag.
     */
    private void stopRecording()
    {
        try
        {
            if (this.callId >= 0)
            {
                getCall().stopRecording(this.callId);
            }

        } catch (Exception ex)
        {
            Logger.reportErrorWithException(this.getClass(), "", ex);
        }
    }

    /**
     * Bases the chronometer on the call manager's connected time, so elapsed time counts from the
     * connection rather than from when the screen opened. It swaps the contact image for the
     * active-call panel and timer, and enables the dialpad and record tabs. The setStatus call
     * makes the name text visible again after the line that hides it.
     */
    private void onEstablished()
    {
        Logger.logDebug(TAG, "Call: received ESTABLISHED");
        callTimer.setBase(getCall().getConnectedTime());
        callTimer.start();

        contactImage.setVisibility(ImageView.GONE);
        contactCard.setShadowEnabled(false);
        this.callTimer.setVisibility(ImageView.VISIBLE);
        this.activeCallPanel.setVisibility(ImageView.VISIBLE);

        this.nameText.setVisibility(TextView.INVISIBLE);

        this.dialpadTab.setEnabled(true);
        this.recordTab.setEnabled(true);

        this.setStatus("");
    }

    public Destination getDestination()
    {
        return destination;
    }

    // start call
    protected void placeCall(int callId)
    {
        if (callId == -1)
        {
            try
            {
                if ((MimevanApplication.getApp().isLoggedIn()) && (MimevanApplication.getApp().getUserSession() != null))
                {
                    this.callId = MimevanApplication.getApp().getUserSession().getCallManager().makeCall(this.destination.getPhone());
                    this.getCall().setOnHold(false);
                    this.getCall().setMuted(false);
                    this.getCall().setSpeaker(false);
                    updateToggles(this.getCall());
                } else
                {
                    Logger.logInfoMessage(TAG, "not connected");
                    onCallEnd();
                }
            } catch (Exception ex)
            {
                Logger.reportErrorWithException(this.getClass(), "", ex);
                onCallEnd();
            }
        }
    }

    /**
     * The dialpad follows the hold flag, and setDialpadVisible writes the hold flag back, so
     * showing the dialpad also puts the call on hold.
     */
    protected void updateToggles(CallManager call)
    {
        this.muteTab.setChecked(call.isMuted());
        this.speakerTab.setChecked(call.isSpeaker());
        this.recordTab.setChecked(call.isRecording());
        setDialpadVisible(call.isOnHold());
    }

    /**
     * A subscription takes precedence and shows its remaining minutes. Otherwise the balance is
     * copied into both credit fields and turned into talk time at the current rate. For example, a
     * balance of 2.0 at 0.5 per minute gives 4 minutes, so formatTimeLeft(240000). A zero rate
     * shows the free-call text, and a null rate leaves the text unchanged.
     */
    protected void updateCost(UserSession session)
    {
        // costText is null until the views are bound, so calls made before that are ignored.
        if (this.costText == null)
        {
            return;
        }
        if (this.remainingPlan != null)
        {
            this.numberView.setVisibility(ImageView.GONE);
            this.costText.setVisibility(TextView.VISIBLE);
            costText.setText(getString(R.string.subscription_minutes_left,
                    StoreItem.formatMinutes(this.remainingPlan.getRemainingMinutes())));
            return;
        }
        this.costText.setVisibility(TextView.VISIBLE);
        this.numberView.setVisibility(ImageView.GONE);

        initialCredits = session.getBalance().getValue();
        this.remainingCredits = this.initialCredits;
        if (this.rate != null)
        {
            final float value = this.rate.getValue();
            if (value == 0.0F)
            {
                this.costText.setVisibility(TextView.VISIBLE);
                this.costText.setText(R.string.call_is_free);
            } else
            {
                CharSequence sequence = TalkTime.formatTimeLeft(this.getDurationForRate(value));
                this.costText.setText(sequence);
            }
        }
    }

    /**
     * Null is ignored. The first destination is stored and saved into the arguments under
     * "destination" for recreation. Later calls copy phone, type and contact name into the
     * existing object. Either way, destinationInfo and rate are rebuilt, and views refresh only
     * when attached.
     */
    public void setDestination(final Destination newDestination)
    {
        Logger.logInfoMessage(TAG, ">> setDestination");
        if (newDestination != null)
        {
            // Under the UI test monkey, any number other than "111" or "999" is forced to "111"
            // before it is stored.
            if ((ActivityManager.isUserAMonkey()) && ((!TextUtils.equals(newDestination.getPhone(), "111")) && (!TextUtils.equals(newDestination.getPhone(), "999"))))
            {
                newDestination.setPhone("111");
            }
            // Once a destination is stored, the same object is kept, so references taken earlier
            // see the copied fields.
            if (this.destination == null)
            {
                this.destination = newDestination;
                if (getArguments() == null)
                {
                    setArguments(new Bundle());
                }
                getArguments().putParcelable("destination", new ParcelableDestination(this.destination));
            } else
            {
                this.destination.setPhone(newDestination.getPhone());
                this.destination.setType(newDestination.getType());
                this.destination.setContactName(newDestination.getContactName());
            }
            this.destinationInfo = PhoneNumberInfo.fromDestination(this.destination);
            rate = this.destinationInfo.getCallRate();

            // Update views or will update views when it's visible
            if ((isAdded()) && (getView() != null))
            {
                updateView();
            }

            Logger.logInfoMessage(TAG, "<< setDestination");
        }

    }

    /**
     * The shown name prefers the contact's full name, then the destination's contact name, then
     * the phone number. It needs a non-null destination.
     */
    protected void setStatus(String status)
    {
        String type = this.destination.getType();
        String name = this.destination.getContactName();
        if ((this.contact != null) && (!TextUtils.isEmpty(this.contact.getFullName())))
        {
            name = this.contact.getFullName();
        }
        this.statusText.setText(status);
        if (TextUtils.isEmpty(name))
        {
            nameText.setText(this.destination.getPhone());
        } else
        {
            nameText.setText(name);
        }
        this.nameText.setVisibility(TextView.VISIBLE);
    }

    /**
     * With a session, it sets the call manager's speaker flag before the audio route. An audio
     * failure is reported, and the flag stays as set.
     */
    protected void setSpeaker(boolean value)
    {
        MimevanApplication app = MimevanApplication.getApp();
        UserSession session = app.getUserSession();
        if (session != null)
        {
            session.getCallManager().setSpeaker(value);
            try
            {
                app.getAudio().setSpeakerOn(value);
            } catch (Exception ex)
            {
                Logger.reportErrorWithException(this.getClass(), "", ex);
            }
        }
    }

    /**
     * Must run after the views are bound. It disables recording, refreshes the view and installs
     * the tick listener that updates cost text. It then looks up a contact by the destination's
     * phone number; without a match, it builds a placeholder contact from the destination's name
     * and hides the avatar views.
     */
    protected void setupCallScreen()
    {
        ViewUtils.startAnimation(contactImage.getDrawable());
        recordTab.setEnabled(false); // Will be enabled on call establish
        updateView();

        callTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener()
        {
            @Override
            public void onChronometerTick(Chronometer chronometer)
            {
                if (rate != null)
                {
                    final float rateValue = rate.getValue();
                    if (rateValue == 0.0F)
                    {
                        costText.setVisibility(TextView.VISIBLE);
                        costText.setText(R.string.call_is_free);
                    } else
                    {
                        // A started minute counts in full: 0 to 59 seconds give minute 1, and 60
                        // seconds gives minute 2.
                        int secondsFromStart = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000L);
                        // a started minute counts as a whole one
                        int minutesFromStart = secondsFromStart / 60 + 1;
                        if (CallFragment.this.remainingPlan != null)
                        {
                            // A value of -1 is passed to formatMinutes unchanged instead of being
                            // counted down.
                            if (CallFragment.this.remainingPlan.getRemainingMinutes() == -1)
                            {
                                costText.setText(StoreItem.formatMinutes(CallFragment.this.remainingPlan.getRemainingMinutes()));
                            } else
                            {
                                // For example, a 10-minute plan at 90 seconds: minute 2 is in
                                // progress, so 8 minutes remain and 480000 ms is shown.
                                int remainingMillis = (CallFragment.this.remainingPlan.getRemainingMinutes() - minutesFromStart) * 1000 * 60;
                                costText.setText(TalkTime.formatTimeLeft(remainingMillis));
                            }
                        } else
                        {
                            // For example, credits of 3.0 at 0.25 per minute, at 130 seconds:
                            // minute 3 gives 2.25 left, and the talk time is floor(2.25 / 0.25) =
                            // 9 minutes.
                            float creditsLeftValue = initialCredits - (float) minutesFromStart * rateValue; // cost at the moment
                            remainingCredits = creditsLeftValue < 0 ? 0 : creditsLeftValue;
                            // Alternates pages in a 10-second cycle: seconds ending in 0 to 4 show
                            // talk time, and 5 to 9 show credits left. At 135 seconds, the credits
                            // page shows 2.25.
                            if (secondsFromStart % 10 < 5)
                            {
                                if (animationPage != 1)
                                {
                                    animationPage = 1;
                                    Logger.logDebug(TAG, "Animation page 1");
                                    showCostPage();
                                }

                                CharSequence talkTime = TalkTime.formatTimeLeft(CallFragment.this.getDurationForRate(rateValue));
                                costText.setText(talkTime);
                            } else
                            {
                                if (animationPage != 2)
                                {
                                    Logger.logDebug(TAG, "Animation page 2");
                                    animationPage = 2;
                                    showCreditsPage();
                                }
                                CharSequence creditsLeft = PriceFormatter.formatMoney(new Money(creditsLeftValue, rate.getCurrency()));
                                Spanned spanned = Html.fromHtml(getString(R.string.credits_left, HtmlUtils.formatValue(creditsLeft.toString())));
                                creditsText.setText(spanned);
                            }
                        }
                    }
                }
            }

        });

        this.contact = ContactsManager.getInstance().findContactByName(this.destination.getPhone());

        if (this.contact != null)
        {
            contactCard.bindAvatar(this.contact);
            contactCard.setMimevanIconVisibility(ImageView.GONE);
            contactCard.setShadowEnabled(true);
        } else
        {
            this.contact = new ContactEntry("", this.destination.getContactName(), "", true, null);
            contactCard.setVisibility(AvatarView.GONE);
            contactImage.setVisibility(ImageView.GONE);
        }

    }


    /**
     * Only acts with a bound call id. Turning recording on without storage permission unchecks the
     * tab and requests it. Otherwise it starts one recording into the user's storage path, named
     * contact-or-"null", then phone, then timestamp, ending in ".wav". If starting fails, a toast
     * is shown and the flag stays false.
     */
    protected void setRecording(boolean value)
    {
        if (this.callId != -1)
        {
            if (value)
            {
                if (!MimevanApplication.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    this.recordTab.setChecked(false);
                    requestStoragePermission();

                } else
                {
                    if (!this.recording)
                    {
                        StringBuilder sb = new StringBuilder(MimevanApplication.getApp().getStoragePathForUser());
                        // The formatter runs in UTC, but the date is shifted forward by the local
                        // offset first, so the digits read as local wall-clock time.
                        SimpleDateFormat formater = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss", Locale.US);
                        formater.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date date = new Date();
                        int time = TimeZone.getDefault().getOffset(date.getTime());
                        date.setTime(date.getTime() + time);
                        String dateStr = formater.format(date);
                        sb.append("/");
                        if (!TextUtils.isEmpty(this.destination.getContactName()))
                        {
                            sb.append(this.destination.getContactName()).append("_");
                        } else
                        {
                            sb.append("null").append("_");
                        }
                        sb.append(this.destination.getPhone()).append("_");
                        sb.append(dateStr).append(".wav");

                        try
                        {
                            this.getCall().startRecording(this.callId, sb.toString());
                            this.recording = true;

                        } catch (Exception ex)
                        {
                            Toast.makeText(getActivity(), R.string.recording_failed_to_start, Toast.LENGTH_LONG).show();
                            Logger.reportErrorWithException(this.getClass(), "", ex);
                        }
                    }
                }

            } else if (this.recording)
            {
                stopRecording();
                this.recording = false;
            }
        }
    }

    protected void requestStoragePermission()
    {
        // Request code 124 is the one onRequestPermissionsResult matches.
        requestPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 124);
    }

    /**
     * Without a session, the mute tab's state is not applied anywhere.
     */
    protected void setMuted(boolean mute)
    {
        if (MimevanApplication.getApp().getUserSession() != null)
        {
            MimevanApplication.getApp().getUserSession().getCallManager().setMuted(mute);
        }
    }

    /**
     * Ignored while paused, and debounced: a click within 400 ms of the last accepted one is
     * dropped. The button is disabled during hangup and re-enabled afterwards. The wake lock is
     * released and every call hung up before onCallEnd settles the call.
     */
    public void endCall()
    {
        if (paused)
        {
            Logger.logError(TAG, "Click ignored as fragment is paused");
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis > 400L + this.lastClickTime)
        {
            this.lastClickTime = currentTimeMillis;
            this.endCallButton.setEnabled(false);
            Logger.logDebug(TAG, "asked to end call");
            if (getCallActivity() != null)
            {
                getCallActivity().releaseWakeLock();
            }
            getCall().hangupAll();
            MimevanApplication.getApp().playEndCallSound();
            onCallEnd();
            this.endCallButton.setEnabled(true);
        }
    }

    /**
     * Without a session, nothing changes, not even the tab's checked state. Showing the dialpad
     * applies the jade tint, hides the holder and swaps the dialpad fragment into call_dialpad.
     * Hiding it removes the fragment by tag and shows the holder again on the next frame.
     */
    protected void setDialpadVisible(boolean isVisible)
    {
        if (MimevanApplication.getApp().getUserSession() != null)
        {

            MimevanApplication.getApp().getUserSession().getCallManager().setOnHold(isVisible);
            this.dialpadTab.setChecked(isVisible);

            FragmentManager fragmentManager = getChildFragmentManager();
            ColorStateList tint;
            int backgroundId;
            if (isVisible)
            {
                tint = getResources().getColorStateList(R.color.selector_dial_toogles_jade);
                backgroundId = R.color.background_dialpad;

                this.dialpadHolder.setVisibility(ViewGroup.GONE);

                fragmentManager.beginTransaction().replace(R.id.call_dialpad, dialpadController, DialpadFragmentImpl.class.getName()).commit();
            } else
            {
                tint = this.getResources().getColorStateList(R.color.selector_dial_toogles);
                backgroundId = android.R.color.transparent;
                Fragment dialpadFragment = fragmentManager.findFragmentByTag(DialpadFragmentImpl.class.getName());
                if (dialpadFragment != null)
                {
                    fragmentManager.beginTransaction().remove(dialpadFragment).commit();
                }
                this.dialpadHolder.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if ((CallFragment.this.dialpadHolder != null))
                        {
                            CallFragment.this.dialpadHolder.setVisibility(ViewGroup.VISIBLE);
                        }
                    }
                });
            }
            // Runs the committed transaction now, so the fragment is attached or removed before
            // the tints and background change.
            fragmentManager.executePendingTransactions();
            this.dialpadTab.setForegroundTint(tint);
            this.muteTab.setForegroundTint(tint);
            this.muteTab.refreshDrawableState();
            this.speakerTab.setForegroundTint(tint);
            this.speakerTab.refreshDrawableState();
            this.dialpadBackground.setBackgroundResource(backgroundId);
            return;
        }
    }

    /**
     * Stops the timer, unbinds the call id, hides the call controls, releases the wake lock and
     * turns the speaker off. It then derives the duration and cost, updates subscription minutes,
     * logs history and broadcasts CALL_END. It needs a non-null destination and rate.
     */
    protected void onCallEnd()
    {
        Logger.logInfoMessage(TAG, "onCallEnd, " + callId);

        if (this.callTimer != null)
        {
            this.callTimer.stop();
        }

        this.callId = -1;

        if (this.endCallButton != null)
        {
            this.endCallButton.setVisibility(ImageView.GONE);
            this.activeCallPanel.setVisibility(ImageView.GONE);
        }

        if (getCallActivity() != null)
        {
            getCallActivity().releaseWakeLock();
        }

        MimevanApplication app = MimevanApplication.getApp();
        long callDuration = this.getCall().getDuration();

        try
        {
            app.getAudio().setSpeakerOn(false);
        } catch (Exception ex)
        {
            Logger.reportErrorWithException(this.getClass(), "", ex);
        }

        String rateCurrency = getCurrencyCode();

        // A negative duration is clamped to 0, so the cost and the logged seconds never go
        // negative.
        if (callDuration < 0L)
        {
            Logger.logError(TAG, "duration is 0 for the call to " + this.destination.getContactName() + ": " + this.destination.getPhone() + "(" + this.destination.getType() + ")");
            callDuration = 0L;
        }
        float callCost = this.rate.getValue() * TalkTime.toBillableMinutes(callDuration);
        FragmentActivity activity = getActivity();
        // Tracking is skipped for calls that never connected and for the numbers "111" and "999",
        // which are the ones setDestination forces under the UI test monkey.
        if (callDuration > 0L && (!"111".equals(this.destination.getPhone())) && (!"999".equals(this.destination.getPhone())))
        {
            PhoneNumberInfo phoneNumberInfo = PhoneNumberInfo.fromDestination(this.destination);

            FacebookCallSmsTracker.getTracker().trackCallSms("call", callCost, phoneNumberInfo.getCountryCode());
            NavigationFacade.getTrackerInstance().trackCallDestination(phoneNumberInfo.getCountryCode());
        }

        ContactsManager.getInstance().refreshRecents();
        Subscription subscription = null;
        // For a paid call made while offline, the activity is finished, and the method returns
        // before history, the broadcast and callEnded are updated.
        if (this.rate.getValue() != 0.0F)
        {
            UserSession session = MimevanApplication.getApp().getUserSession();
            if ((session == null) || (!MimevanApplication.getApp().isLoggedIn()))
            {
                Logger.logDebug(TAG, "application is offline");
                if (activity != null)
                {
                    activity.finish();
                }
                return;
            }
            session.refreshCredits();

            String phone = PhoneNumberInfo.fromDestination(this.destination).getFormattedOrEmpty();
            subscription = MimevanApplication.getApp().getUserSession().getCreditsManager().findSubscription(phone);
            if (subscription != null)
            {
                // Rounds the duration up to whole minutes, then clamps at 0. For example, 61000 ms
                // uses 2 minutes, so a plan with 5 left is updated to 3.
                long usedSubscriptionMinutes = (long) Math.ceil((double) callDuration / 60000.0);
                long remainingSubscriptionMinutes = subscription.getRemainingMinutes() - usedSubscriptionMinutes;
                remainingSubscriptionMinutes = Math.max(0, remainingSubscriptionMinutes);
                remainingSubscriptionMinutes = remainingSubscriptionMinutes < 0 ? 0 : remainingSubscriptionMinutes;
                session.getCreditsManager().updateSubscriptionMinutes(phone, (int) remainingSubscriptionMinutes);
            }
        }
        UserSession user = MimevanApplication.getApp().getUserSession();
        if (user != null)
        {
            try
            {
                String subName = "";
                if (subscription != null && !TextUtils.isEmpty(subscription.getName()))
                {
                    subName = subscription.getName();
                }
                // Duration is logged in whole seconds (ms / 1000), and the subscription name is
                // empty when there is none.
                user.getHistory().logCall(this.destination, callDuration / 1000L, callCost, rateCurrency, subName);
                StatementCacheManager.getInstance3().getActivityList().markNeedToLoad();
            } catch (MimevanApiException e)
            {
                Logger.reportErrorWithException(this.getClass(), "connected " + app.isConnected() + ", logged in " + ((user != null) && (app.isLoggedIn())), e);
            }
        } else
        {
            new NullPointerException("User getInstance is NULL").printStackTrace();
        }
        sendCallEndBroadcast(callDuration);

        this.callEnded = true;
    }

    protected void onDialpadToggle()
    {
        // Applies the tab's new checked state; as setDialpadVisible shows, this also toggles hold.
        setDialpadVisible(this.dialpadTab.isChecked());
    }

    protected void onMuteToggle()
    {
        setMuted(this.muteTab.isChecked());
    }

    /**
     * True only once a call has ended. Otherwise it starts endCall and returns false, so asking
     * whether the screen is available while a call runs also ends that call.
     */
    @Override
    public boolean isAvailable()
    {
        boolean result = this.callEnded;
        if (!result)
        {
            endCall();
        }
        return result;
    }

    protected void onRecordToggle()
    {
        setRecording(this.recordTab.isChecked());
    }

    protected void onSpeakerToggle()
    {
        setSpeaker(this.speakerTab.isChecked());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.logInfoMessage(TAG, ">> onCreate");
        Logger.logInfoMessage(TAG, "<< onCreate");
    }

    /**
     * On first creation, the destination comes from the arguments; on recreation, it comes from
     * the saved state. The saved call id is not read back here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        Logger.logDebug(TAG, "onCreateView");
        if (savedInstanceState == null)
        {
            if (getArguments() != null)
            {
                setDestination((ParcelableDestination) getArguments().getParcelable("destination"));
            }

        } else
        {
            setDestination((ParcelableDestination) savedInstanceState.getParcelable("destination"));
        }
        return null;
    }

    @Override
    public void onPause()
    {
        Logger.logDebug(TAG, "onPause");
        // Unregistered before the paused flag is set, so no further call-state events reach
        // handleCallState while paused.
        this.callStateReceiver.unregister(this);
        this.paused = true;
        super.onPause();
        // Cancelling and clearing the timer lets onResume start a fresh poll if the balance is
        // still unknown.
        if (this.balanceTimer != null)
        {
            this.balanceTimer.cancel();
            this.balanceTimer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the tab again only when the first entry is the storage permission, it was
        // granted, and the call is established at that moment.
        if (requestCode == 124)
        {
            // arrays are empty when the request was cancelled
            boolean isGranted = permissions.length > 0 && grantResults.length > 0
                    && permissions[0].equals("android.permission.WRITE_EXTERNAL_STORAGE") && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (isGranted)
            {
                CallState state = getCall().getState();
                if (state == CallManager.CallState.ESTABLISHED)
                {
                    this.recordTab.setChecked(true);
                }
            }
        }

    }

    /**
     * Registers the call-state receiver, marks the fragment as active, and sends the destination
     * for a map update. It restarts balance polling if needed and finally replays the current call
     * state with the bound id; for NONE, that starts dialing.
     */
    @Override
    public void onResume()
    {
        Logger.logDebug(TAG, "onResume");

        super.onResume();
        this.paused = false;
        Logger.logInfoMessage(TAG, "registered broadcastReceiverCallState, " + System.currentTimeMillis());
        this.callStateReceiver.register(this, "call_state");

        MimevanApplication.getApp().onLogin("ScreenCall");
        Logger.logInfoMessage(TAG, "destination " + this.destination + ", mCallState " + this.getCall().getState());
        if (this.destination != null)
        {
            try
            {
                Intent intent = new Intent("com.mimevan.common.action.UPDATE_MAP_DESTINATION");
                intent.putExtra("destination", new ParcelableDestination(this.destination));
                BaseBroadcastReceiver.sendBroadcast(intent);
            } catch (Exception ex)
            {
                Logger.logDebugWithException(TAG, ex.getMessage(), ex);
            }
        } else
        {
            Logger.logInfoMessage(TAG, "map not updated");
        }
        UserSession session = MimevanApplication.getApp().getUserSession();
        if ((this.balanceTimer == null) && (session != null) && (session.getCreditsManager() != null)
                && (!session.getCreditsManager().isNotified()))
        {
            startBalanceTimer(session);
        }
        handleCallState(callId, getCall().getState(), -1, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Requires a non-null destination; the call id is saved as well.
        outState.putParcelable("destination", new ParcelableDestination(this.destination));
        outState.putInt("call_id", this.callId);
    }

}
