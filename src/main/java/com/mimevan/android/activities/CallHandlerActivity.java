/*
 * A drawer activity that turns call and SMS requests into call screens, dialer updates and
 * dialogs. The liveReceiver is registered in onCreate, onResume and onNewIntent and unregistered
 * in onPause. A CALL_ATTEMPT goes through handleCallAttempt and placeCall, which run a chain of
 * checks. If every check passes, broadcastCall sends the CALL action that liveReceiver also
 * listens for, and that action ends in startCallScreen. The balanceReadPending flag is set by
 * onStop and by the buy-credits screen, and onStart or onResume uses it up with one credits
 * refresh. A stored referrer code is loaded as a promotion on first creation; if PromotionManager
 * is busy, the code is parked and retried on the LOAD_PROMOTIONS_FREE event.
 */
package com.mimevan.android.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.mimevan.android.AppUtils;
import com.mimevan.android.ContactsManager;
import com.mimevan.android.DeviceContacts;
import com.mimevan.android.FragmentTag;
import com.mimevan.android.MimevanApp_;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.UserPrefs;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.call.ReferrerPreferences;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.calls.CallManager;
import com.mimevan.android.common.activities.BrowserActivity_;
import com.mimevan.android.common.activities.DrawerActivity;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.model.DrawerScreen;
import com.mimevan.android.common.model.PhoneNumberInfo;
import com.mimevan.android.common.model.PromotionInfo;
import com.mimevan.android.common.model.ResultCallback;
import com.mimevan.android.common.services2.PromotionManager;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.fragments.BaseDialFragment;
import com.mimevan.android.fragments.ComposeSmsFragment;
import com.mimevan.android.fragments.DialFragment;
import com.mimevan.android.fragments.NotEnoughCreditsDialogFragment;
import com.mimevan.android.fragments.MimevanDrawerMenuFragment;
import com.mimevan.api.Destination;
import com.mimevan.api.Money;
import com.mimevan.api.exception.MimevanApiException;

@SuppressLint("Registered")
public class CallHandlerActivity extends DrawerActivity {

    /**
     * The Class itself, not a string, is what Logger takes as its tag.
     */
    private static final Class<?> TAG = CallHandlerActivity.class;

    /**
     * Refreshes every contact in ContactsManager when a "phonebook_data" event arrives; it is
     * registered in onResumeFragments and removed in onPause.
     */
    private final BaseBroadcastReceiver phonebookReceiver = new BaseBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logInfoMessage(TAG, "Phonebook reloaded");
            ContactsManager.getInstance().updateAllContacts();
        }
    };

    /**
     * Retries a promotion code that loadPromotions parked because PromotionManager was busy; with
     * no parked code the event does nothing.
     */
    private final BaseBroadcastReceiver promotionsReceiver = new BaseBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.mimevan.common.event.LOAD_PROMOTIONS_FREE".equals(intent.getAction())) {
                if (!TextUtils.isEmpty(pendingPromotionCode)) {
                    loadPromotions(pendingPromotionCode);
                }
            }
        }
    };

    /**
     * Read by restorePendingPromotion and onLoginReceived, so it must be set before onCreate runs
     * its first-launch path.
     */
    protected ReferrerPreferences referrerPreferences;

    /**
     * Together with number, a dial request that onCreate handles only when both are non-empty.
     */
    protected String action;

    protected String number;

    protected String fragmentFullname;


    protected Bundle fragmentArgs;
    /**
     * Set by onStop and markBalanceReadPending; readBalanceIfNeeded clears it before refreshing,
     * so onStart followed by onResume gives one refresh, not two.
     */
    protected boolean balanceReadPending;
    /**
     * Set just before a promotion load starts; while it is true, loadPromotions returns at once.
     */
    private boolean promotionsLoading;
    /**
     * A code waiting for PromotionManager to become idle; it is cleared only when a load succeeds.
     */
    private String pendingPromotionCode;

    /**
     * Wall-clock time in milliseconds of the last call attempt let through by placeCall; 0 means
     * the first attempt always passes.
     */
    private long lastCallTime = 0;

    /**
     * Dispatches the four call and dialog actions that registerLiveReceiver subscribes to;
     * onNewIntent also calls it directly with the new intent.
     */
    private final BaseBroadcastReceiver liveReceiver = new BaseBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver still attached to a finishing activity unregisters itself and drops the
            // intent rather than opening screens or dialogs.
            if (isFinishing()) {
                Logger.logError(TAG, "Live receiver present in destroyed activity. Intent: " + intent);
                unregister(context);
                return;
            }
            String action = intent.getAction();

            Logger.logInfoMessage(TAG, "Action received: " + action + " intent: " + intent);

            // The action is compared with four distinct strings, so at most one branch runs even
            // though they are separate ifs.
            if ("com.mimevan.common.action.CALL_ATTEMPT".equals(action)) {
                handleCallAttempt(intent);
            }

            if ("com.mimevan.common.action.CALL".equals(action)) {
                handleCallIntent(intent);
            }

            if ("com.mimevan.common.action.SHOW_NO_CONNECTION_DIALOG".equals(action)) {
                showNoConnectionDialog();
            }

            if ("com.mimevan.common.action.SHOW_NOT_ENOUGH_CREDITS_DIALOG".equals(action)) {
                showNotEnoughCreditsDialog();
            }


        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.logInfoMessage(TAG, "onCreate");
        Logger.logInfoMessage(TAG, getIntent() + "");

        // This runs before registerLiveReceiver, so a dial request placed here does not depend on
        // the receiver being attached yet.
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(number)) {
            handleDialAction(action, number);
        }

        // A non-null state means the activity is being recreated, so the stored promotion is not
        // restored again.
        if (savedInstanceState == null) {
            onFragmentsReady();
        }

        registerLiveReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An activity is paused before it receives a new intent, and onPause has unregistered the
        // receiver, so it is registered again here.
        registerLiveReceiver();
        super.onNewIntent(intent);
        liveReceiver.onReceive(this, intent);
        // A dial from another app (DialIntentActivity) comes here while this screen runs; the
        // fields keep an earlier intent's dial, so only this intent's extras are read.
        String dialAction = intent.getStringExtra("action"), dialNumber = intent.getStringExtra("number");
        if (!TextUtils.isEmpty(dialAction) && !TextUtils.isEmpty(dialNumber)) {
            handleDialAction(dialAction, dialNumber);
        }

    }

    @Override
    protected void onPause() {
        // All three receivers detach while paused, so broadcasts sent in that time are not seen;
        // the device contacts cache is dropped as well.
        phonebookReceiver.unregister(this);
        promotionsReceiver.unregister(this);

        DeviceContacts.clearCache();

        liveReceiver.unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Pairs with the unregister in onPause.
        registerLiveReceiver();

        readBalanceIfNeeded();
    }

    protected void registerLiveReceiver() {
        liveReceiver.register(this, "com.mimevan.common.action.CALL_ATTEMPT",
                "com.mimevan.common.action.CALL",
                "com.mimevan.common.action.SHOW_NO_CONNECTION_DIALOG",
                "com.mimevan.common.action.SHOW_NOT_ENOUGH_CREDITS_DIALOG");
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        Logger.logDebug(TAG, "onResumeFragments called " + this);

        // These two attach only after the fragments resume, while liveReceiver attaches in
        // onResume; onPause removes all three.
        phonebookReceiver.register(this, "phonebook_data");
        promotionsReceiver.register(this, "com.mimevan.common.event.LOAD_PROMOTIONS_FREE");
    }

    @Override
    protected void onStart() {
        super.onStart();

        readBalanceIfNeeded();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Any return to the foreground after a stop, for example from a browser payment page,
        // refreshes credits once.
        balanceReadPending = true;
    }



    /**
     * Clears the stored referrer and its username, so restorePendingPromotion will not load the
     * same code again, then broadcasts the promotion under the "data" extra. Nothing happens if
     * the activity is finishing.
     */
    protected void onLoginReceived(PromotionInfo promo) {
        if (!isFinishing()) {
            referrerPreferences.getReferrerUsername().remove();
            referrerPreferences.getReferrer().remove();

            Intent intent = new Intent("com.mimevan.common._AFTER_LOGIN_RECEIVED");
            intent.putExtra("data", promo);
            BaseBroadcastReceiver.sendBroadcast(intent);
        }
    }

    /**
     * Only logs, and pendingPromotionCode is kept.
     */
    protected void onReferralFailed(int errorCode, String errorMessage) {
        Logger.logError(TAG, "Cant load referral");
    }

    /**
     * Plays the notification sound, then opens the call screen with the "destination" extra as it
     * is, which is null if the extra is absent.
     */
    private void handleCallIntent(Intent intent) {
        MimevanApplication.getApp().playNotificationSound();

        final ParcelableDestination destination = intent.getParcelableExtra("destination");

        startCallScreen(destination);
    }

    @Override
    public void openDrawerScreenFromIntent(DrawerScreen screen, Bundle args, Intent intent) {
        // The feature flag chooses between the in-app buy-credits screen and the browser activity;
        // in both cases the balance is marked for a refresh on return.
        if (screen == FragmentTag.buyCredits) {
            if (MimevanApp_.getInstance().getFeatures().isAdyenEnabled()) {
                showDrawerScreen(FragmentTag.buyCredits, args);
            } else {
                BrowserActivity_.builder(this).start();
            }
            markBalanceReadPending();
        } else {
            super.openDrawerScreenFromIntent(screen, args, intent);
        }
    }

    /**
     * If the dialer is not showing, it is opened with a copy of the destination, or with no
     * destination when it is null. If the dialer is showing, the destination is set on the
     * fragment found by the DialFragment class-name tag, so that fragment must exist.
     */
    protected void showDialerOrCallFragment(ParcelableDestination destination) {
        BaseDialFragment dialFragment = (BaseDialFragment) getSupportFragmentManager().findFragmentByTag(DialFragment.class.getName());

        if (!FragmentTag.dialer.equals(getDrawerScreen())) {
            Bundle args = new Bundle();
            if (destination != null) {
                args.putParcelable("destination", new ParcelableDestination(destination));
            }

            showDrawerScreen(FragmentTag.dialer, args);
        } else {
            dialFragment.setDestination(destination);
        }
    }

    /**
     * One load at a time: it returns while a load is in flight, parks the code while
     * PromotionManager is busy, and otherwise starts a load whose success clears the parked code.
     */
    protected void loadPromotions(@NonNull String code) {
        if (promotionsLoading) {
            return;
        }

        if (!PromotionManager.getInstance().isIdle()) {
            pendingPromotionCode = code;
            Logger.logInfoMessage(TAG, "Promotions busy. Waiting...");
            return;
        }

        promotionsLoading = true;
        PromotionManager.getInstance().loadPromotion(code, new ResultCallback<PromotionInfo>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                onReferralFailed(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(PromotionInfo result) {
                onLoginReceived(result);
                pendingPromotionCode = null;
            }
        });
    }

    @Override
    protected void showDrawerFragmentByName(String fragmentName, Bundle args) {
        super.showDrawerFragmentByName(fragmentName, args);
    }

    @Override
    protected Fragment createDrawerFragment() {
        return MimevanDrawerMenuFragment.builder().build();
    }

    @Override
    protected DrawerScreen createDefaultDrawerScreen() {
        return createDefaultFragment();
    }

    /**
     * A hook for subclasses to pick another default drawer screen; createDefaultDrawerScreen
     * delegates to it.
     */
    protected FragmentTag createDefaultFragment() {
        return FragmentTag.getDefault();
    }

    protected void startCallScreen(ParcelableDestination destination) {
        CallActivity_.builder(this)
               .destination(destination)
               .start();
    }

    /**
     * A "destination" parcelable wins. Without one, a destination is built from "fullname",
     * "number" and "phoneType". An empty number, or an intent with no extras, is dropped without
     * any message.
     */
    protected void handleCallAttempt(final Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            ParcelableDestination destination = extras.getParcelable("destination");

            if (destination == null) {
                String name = extras.getString("fullname");
                String phone = extras.getString("number");
                String type = extras.getString("phoneType");

                if (TextUtils.isEmpty(phone)) {
                    return;
                }

                destination = new ParcelableDestination(phone, name, type);
            }

            placeCall(destination);

        }
    }

    private void placeCall(ParcelableDestination destination) {
        // Ignore call attempts made within 400 ms of the previous one
        if (System.currentTimeMillis() > lastCallTime + 400) {
            // Example: with the last accepted attempt at 10,000 ms, an attempt at 10,300 fails
            // 10,300 > 10,400 and shows a toast. lastCallTime stays at 10,000, so an attempt at
            // 10,401 passes.
            lastCallTime = System.currentTimeMillis();
        } else {
            new MimevanApiException("Too many calls").printStackTrace();
            Toast.makeText(this, R.string.call_already_in_progress_user_warning_message, Toast.LENGTH_LONG).show();
            return;
        }


        // Stops without any message to the user when the app, its data module or its session is
        // missing.
        MimevanApplication app = MimevanApplication.getApp();
        if (app == null || app.getDataModule() == null || app.getUserSession() == null) {
            new NullPointerException("MimevanApp instance or its contents is null").printStackTrace();
            return;
        }

        if (destination == null) {
            new NullPointerException("Destination is null").printStackTrace();
            return;
        }

        // Parses the number; an invalid number shows a toast and returns to the dialer with the
        // destination filled in.
        PhoneNumberInfo info = PhoneNumberInfo.fromDestination(destination);

        if (!info.isValid()) {
            Toast.makeText(this, R.string.entered_number_is_not_valid, Toast.LENGTH_LONG).show();
            showDialerOrCallFragment(destination);
            return;
        }

        // A number with no interpretation or no call rate is reported as a blocked breakout and is
        // not called.
        if (info.getInterpreted() == null || info.getInterpreted().getCallRate() == null) {
            Toast.makeText(this, R.string.entered_number_is_in_blocked_breakout, Toast.LENGTH_LONG).show();
            showDialerOrCallFragment(destination);
            return;
        }

        // The phone is replaced by its formatted form before the contact lookup and the
        // subscription check, so both use the formatted number.
        destination.setPhone(info.getFormattedOrEmpty());

        // Name and type come from contacts only when the caller gave no name; a name given by the
        // caller is kept.
        if (TextUtils.isEmpty(destination.getContactName())) {
            ParcelableDestination entry = ContactsManager.getInstance().findPhoneEntry(destination.getPhone());
            if (entry != null) {
                destination.setContactName(entry.getContactName());
                destination.setType(entry.getType());
            }
        }

        // Both the device network and the app's online state must be up; otherwise the dialer
        // keeps the number and the no-connection dialog is shown.
        if (!AppUtils.isNetworkAvailable(this) || !app.isOnline()) {
            new MimevanApiException("Not connected").printStackTrace();
            showDialerOrCallFragment(destination);
            showNoConnectionDialog();
            return;
        }

        // A call counts as in progress when CallManager holds a call id above -1 and a non-null
        // destination.
        if (app.getUserSession().getCallManager().getCallId() > -1 && app.getUserSession().getCallManager().getDestination() != null) {
            new MimevanApiException("Another call already in progress").printStackTrace();
            Toast.makeText(this, R.string.call_already_in_progress_user_warning_message, Toast.LENGTH_LONG).show();
            return;
        }

        // A subscription covering the number skips the balance check and calls directly.
        if (app.getUserSession().getCreditsManager().findSubscription(destination.getPhone()) == null) {
            Money balance = app.getUserSession().getBalance();
            checkBalanceAndCall(destination, balance);
        } else {
            broadcastCall(destination);
        }
    }

    /**
     * Sends the CALL action, with the same "destination" extra that handleCallIntent reads.
     */
    protected void broadcastCall(ParcelableDestination destination) {
        Intent intent = new Intent("com.mimevan.common.action.CALL").putExtra("destination", destination);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * A call is blocked only when the credits manager is notified, the balance is non-null and the
     * balance is below the call rate. A null balance lets the call go ahead. Example: balance 0.50
     * and rate 0.75 is blocked, so the dialer is shown and SHOW_NOT_ENOUGH_CREDITS_DIALOG is
     * broadcast, which liveReceiver turns into showNotEnoughCreditsDialog.
     */
    private void checkBalanceAndCall(ParcelableDestination destination, Money balance) {

        if (balance == null) {
            new NullPointerException("Balance is null").printStackTrace();
        }


        PhoneNumberInfo number = PhoneNumberInfo.fromDestination(destination);

        if (MimevanApplication.getApp().getUserSession().getCreditsManager().isNotified()
                && balance != null && balance.getValue() < number.getCallRate().getValue()) {
            new Exception("Balance is not enough to initiate a call").printStackTrace();

            showDialerOrCallFragment(destination);
            BaseBroadcastReceiver.sendBroadcast("com.mimevan.common.action.SHOW_NOT_ENOUGH_CREDITS_DIALOG");
        } else {
            broadcastCall(destination);
        }
    }


    public void onFragmentsReady() {
        restorePendingPromotion();
    }

    /**
     * If a code has a username, the code is loaded only when that username matches the signed-in
     * one, and it is otherwise kept for later. If a code has no username, both are deleted. The
     * referrer backup is removed in every case.
     */
    protected void restorePendingPromotion() {
        String code = referrerPreferences.getReferrer().get();
        String referrerUsername = referrerPreferences.getReferrerUsername().get();

        if (!TextUtils.isEmpty(code)) {
            if (!TextUtils.isEmpty(referrerUsername)) {
                if (UserPrefs.getInstance4().getUsername().equals(referrerUsername)) {
                    loadPromotions(code);
                }
            } else {
                referrerPreferences.getReferrer().remove();
                referrerPreferences.getReferrerUsername().remove();
            }
        }

        referrerPreferences.getReferrerBackup().remove();
    }

    /**
     * The positive button is tied to the CLOSE_DIALOG action, and the dialog can also be
     * cancelled.
     */
    public void showNoConnectionDialog() {
        MaterialDialogWrapper.create(this)
                .setContent(getString(R.string.no_connection))
                .setPositiveText(R.string.ok, "com.mimevan.common.action.CLOSE_DIALOG")
                .setCancelable(true)
                .build().show();
    }

    public void showNotEnoughCreditsDialog() {
        new NotEnoughCreditsDialogFragment().show(getSupportFragmentManager(), NotEnoughCreditsDialogFragment.class.getSimpleName());
    }

    protected void readBalanceIfNeeded() {
        if (balanceReadPending) {
            Logger.logDebug(TAG, "start reading balance data");
            balanceReadPending = false;

            UserSession session = MimevanApp_.getInstance().getUserSession();
            if (session != null) {
                session.refreshCredits();
            }
        }
    }

    public void markBalanceReadPending() {
        balanceReadPending = true;
    }


    /**
     * SENDTO opens SMS compose. CALL, or any action containing CALL_PRIVILEGED, places a call.
     * Other actions are ignored. The "action" and "number" extras on the activity's intent are
     * then cleared so this intent does not hand them over again.
     */
    private void handleDialAction(String action, String number) {
        if (Intent.ACTION_SENDTO.equals(action)) {
            openSmsScreen(number);
        } else {
            if (Intent.ACTION_CALL.equals(action) || action.contains("CALL_PRIVILEGED")) {
                placeExternalCall(number);
            }
        }

        getIntent().putExtra("action", (String) null).putExtra("number", (String) null);
    }

    private void openSmsScreen(String number) {
        ComposeSmsFragment.showForDestination(this, new ParcelableDestination(number));
    }

    /**
     * Fills in the contact name and type when the number is in contacts, then hands the call to
     * CallManager with this activity as context.
     */
    private void placeExternalCall(String number) {

        Logger.logDebug(TAG, "call is initiated from outside of the app");

        ParcelableDestination destination = ContactsManager.getInstance().findPhoneEntry(number);
        Destination extern = new Destination(number);

        // For an unknown number only the phone is set, and name and type stay null.
        if (destination == null) {
            extern.setPhone(number);
            extern.setContactName(null);
            extern.setType(null);
        } else {
            extern.setType(destination.getType());
            extern.setContactName(destination.getContactName());
        }
        CallManager.getInstance().placeCall(this, new ParcelableDestination(extern));
    }



}
