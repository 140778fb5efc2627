/*
 * Hosts one outgoing call. onCreate sets up the audio stream, the proximity wake lock and
 * phone-state listening, then asks for the record-audio permission before showing the call
 * fragment; onDestroy undoes the audio, listener and wake lock. When the call-end broadcast
 * arrives, onCallEnded picks an error, call-quality or summary fragment and swaps it in for the
 * call fragment, and closing those screens finishes the activity. registerActionReceiver is
 * overridden, so the base lifecycle registers the call receiver instead of the base action
 * receiver. Permission results are held in a runnable until onResume, and coming back from the
 * system settings screen triggers a new request.
 */
package com.mimevan.android.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.call.CallManager;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.fragments.BaseCallSummaryFragment;
import com.mimevan.android.fragments.CallErrorBase;
import com.mimevan.android.fragments.CallErrorFragment;
import com.mimevan.android.fragments.CallFragment;
import com.mimevan.android.fragments.CallFragment2;
import com.mimevan.android.fragments.CallQualityFragment;
import com.mimevan.android.fragments.CallSummaryFragment;
import com.mimevan.android.fragments.ContainerFragment;
import com.mimevan.android.fragments.RateUsDialogFragment;
import com.mimevan.android.fragments.MimevanFragment;
import com.mimevan.api.Destination;
import com.mimevan.api.IAnalytics;
import com.mimevan.api.Money;

@SuppressLint("Registered")
public class CallActivity extends BaseActivity {

    public static final String CLASS_NAME = CallActivity.class.getName();

    /**
     * Put unchanged into the call fragment's "destination" argument when that fragment is built,
     * so it must be set before showCallScreen runs.
     */
    protected ParcelableDestination destination;
    /**
     * Guards showCallScreen so the call fragment is added at most once, even if both the
     * permission path and a later resume ask for it.
     */
    protected boolean callScreenShown = false;
    /**
     * Dereferenced in onCreate to create the wake lock, so it must be non-null by then.
     */
    protected PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * The volume stream in effect before the switch to the voice-call stream. It becomes null once
     * restored, so a second restore does nothing.
     */
    private Integer savedVolumeStream;

    /**
     * Bound to the looper of the thread that creates the activity, which is where the delayed
     * lockScreen runs.
     */
    private final Handler handler = new Handler();

    /**
     * A permission result waiting for onResume, or null when none is pending.
     */
    protected Runnable pendingPermissionResult;
    /**
     * True after the denial dialog has sent the user to the app's settings screen. The next resume
     * with no pending result clears it and asks again.
     */
    protected boolean returnedFromSettings;

    /**
     * At API level LOLLIPOP or above without the permission, a request is made and the call screen
     * waits for the result. On lower levels, or when the permission is already granted, the call
     * screen is shown at once.
     */
    private void requestRecordAudioPermission() {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP
                && !MimevanApplication.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            // 180 is the request code checked in onRequestPermissionsResult
            ActivityCompat.requestPermissions(
                    CallActivity.this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    180);
        } else {
            showCallScreen();
        }
    }

    private CallFragment createCallFragment() {
        CallFragment fragment = CallFragment2
                .builder()
                .build();
        Bundle args = new Bundle();
        args.putParcelable("destination", destination);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps the phone line's state to the app's call. OFFHOOK puts it on hold, IDLE takes it off
     * hold, and RINGING falls to the default, so a ring alone changes nothing.
     */
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Log.d(CLASS_NAME, "onCallStateChanged " + state);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    setCallHold(false);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    setCallHold(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the destination and duration that the quality screen hands back. It then replaces that
     * screen with a call summary that has the rate-us flag off, without a back-stack entry.
     */
    protected void onCallQualityClosed(Bundle extras) {
        Destination destination = (Destination) extras.getParcelable("destination");
        long duration = extras.getLong("duration");
        BaseCallSummaryFragment fragment = CallSummaryFragment.newBuilder()
                .build();
        fragment.setCallData(destination, duration, false);
        removeAndAdd(CallQualityFragment.class.getName(), fragment, false);
    }

    /**
     * Each result screen replaces the fragment tagged with CallFragment2's class name and gets no
     * back-stack entry, so the swap cannot be popped back to the call screen.
     */
    protected void showFragment(Fragment fragment) {
        removeAndAdd(CallFragment2.class.getName(), fragment, false);
    }

    /**
     * Runs on the call-end broadcast. When no one is logged in, ensureUserLoggedIn has already
     * started the login screen and finished this activity before the early return.
     */
    protected void onCallEnded(Bundle data) {
        android.util.Log.d(CLASS_NAME, "onCallEnded");
        if (!ensureUserLoggedIn()) {
            Logger.reportError(getClass(), "User is null on call ended");
            return;
        }

        Money money = (Money) data.get("money");
        Destination endedCallDestination = (Destination) data.getParcelable("destination");
        long duration = data.getLong("duration");
        CallManager.CallState callState = data.getParcelable("call_state");
        int errorCode = data.getInt("error_code");
        String errorDescription = data.getString("error_desc");
        android.util.Log.d(CLASS_NAME, "onCallEnded fields: money: "
                + money + " duration: " + duration
                + " callState: " + callState + " errorId: " + errorCode
                + " errorMessage: " + errorDescription);

        // Stops when the activity is finishing, so no fragment transaction starts on an activity
        // that is going away.
        if (getSupportFragmentManager() == null || isFinishing()) {
            return;
        }

        MimevanFragment fragment;
        // Error and busy endings share the error screen. A busy ending plays the busy sound and
        // any other error plays the error sound; restoringState goes false here and true on the
        // normal path below.
        if (callState == CallManager.CallState.ERROR || callState == CallManager.CallState.BUSY) {
            fragment = CallErrorFragment.builder().build();
            Bundle args = new Bundle();
            args.putString("number", endedCallDestination.getPhone());
            args.putInt("call_state_error_id", errorCode);
            args.putString("call_state_error_message", errorDescription);
            fragment.setArguments(args);
            if (callState == CallManager.CallState.BUSY) {
                MimevanApplication.getApp().playCallBusySound();
            } else {
                MimevanApplication.getApp().playErrorSound();
            }
            setRestoringState(false);
        } else {
            // The analytics object picks the next follow-up. Call-quality feedback gets the
            // quality screen, rate-us gets a summary flagged true plus the rate-us container, and
            // any other value gets a plain summary.
            IAnalytics.DialogType dialogType = MimevanApplication.getApp().getAnalytics().nextDialog();
            if (dialogType == IAnalytics.DialogType.kCallQualityFeedback) {
                fragment = CallQualityFragment.newBuilder()
                        .destination(new ParcelableDestination(endedCallDestination))
                        .callDuration(duration)
                        .build();
            } else {
                BaseCallSummaryFragment balance = CallSummaryFragment.newBuilder().build();
                if (dialogType == IAnalytics.DialogType.kRateUs) {
                    balance.setCallData(endedCallDestination, duration, true);
                    RateUsDialogFragment container = ContainerFragment.newBuilder().build();
                    // The container is added by tag only, with no view container, and committed in
                    // its own transaction before the summary swap.
                    getSupportFragmentManager().beginTransaction().add(container, ContainerFragment.class.getName()).commit();
                } else {
                    balance.setCallData(endedCallDestination, duration, false);
                }
                fragment = balance;
            }
            setRestoringState(true);
        }
        showFragment(fragment);
    }

    /**
     * Holds or resumes the app's call through the call manager. A null id or -1 means there is no
     * call and nothing happens; for example, OFFHOOK with call id 7 calls putOnHold(7, true).
     */
    protected void setCallHold(boolean onHold) {
        UserSession userSession = MimevanApplication.getApp().getUserSession();
        CallManager callManager = userSession.getCallManager();
        Integer callID = callManager.getCallId();

        if (callID != null && callID != -1) {
            callManager.putOnHold(callID, onHold);
        }
    }

    /**
     * Replaces the base registration entirely, so the call receiver is what the base onCreate and
     * onResume register, along with this class's own calls. The base action receiver is never
     * registered in this activity.
     */
    @Override
    protected void registerActionReceiver() {
        callReceiver.register(this,
                "com.mimevan.common.action.CALL_END", "com.mimevan.common.action.CLOSE_CALL_SUMMARY",
                "com.mimevan.common.action.CLOSE_CALL_ERROR", "com.mimevan.common.action.CLOSE_CALL_QUALITY");
    }

    /**
     * Close-summary and close-error both end by finishing the activity, while close-quality swaps
     * in the summary instead.
     */
    private final BaseBroadcastReceiver callReceiver = new BaseBroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                Log.w(CLASS_NAME, "Live receiver present in destroyed activity. Intent: " + intent);
                unregister(context);
            } else if ("com.mimevan.common.action.CALL_END".equals(intent.getAction())) {
                onCallEnded(intent.getExtras());
            } else if ("com.mimevan.common.action.CLOSE_CALL_SUMMARY".equals(intent.getAction())) {
                closeCallSummary();
            } else if ("com.mimevan.common.action.CLOSE_CALL_ERROR".equals(intent.getAction())) {
                closeCallError();
            } else if ("com.mimevan.common.action.CLOSE_CALL_QUALITY".equals(intent.getAction())) {
                onCallQualityClosed(intent.getExtras());
            }
        }
    };

    protected void stopListeningCallState() {
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * When there is no session or the app is not logged in, it starts the login activity, finishes
     * this one and returns false. Callers must stop when it returns false.
     */
    protected boolean ensureUserLoggedIn() {
        MimevanApplication mimevanApplication = MimevanApplication.getApp();
        UserSession userSession = mimevanApplication.getUserSession();
        boolean apiLoggedIn = mimevanApplication.isLoggedIn();
        if (userSession == null || !apiLoggedIn) {
            Log.w(CLASS_NAME, "onResume check failed. User: " + userSession
                    + " api is logged in: " + apiLoggedIn);
            LoginActivity_
                    .builder(CallActivity.this)
                    .start();
            finish();
            return false;
        }
        Log.d(CLASS_NAME, "Ensured User getInstance is "
                + MimevanApplication.getApp().getUserSession());
        return true;
    }

    @Override
    protected void finalize() throws Throwable {
        releaseWakeLock();
        super.finalize();
    }

    /**
     * Listens only for call-state changes, delivered to phoneStateListener. stopListeningCallState
     * ends this by passing LISTEN_NONE for the same listener.
     */
    protected void startListeningCallState() {
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    protected void showCallScreen() {
        if (!callScreenShown) {
            CallFragment fragment = createCallFragment();
            // Adds only, removes nothing, and makes no back-stack entry. The flag is set after the
            // transaction is committed.
            removeAndAdd(null, fragment, false);
            callScreenShown = true;
        }
    }

    /**
     * Back and outside taps cannot dismiss the dialog. The user either opens the app's details
     * settings or cancels, which finishes the activity.
     */
    protected void showPermissionDeniedDialog() {
        Log.e(CLASS_NAME, "record audio permission is not granted");
        MaterialDialogWrapper
                .create(CallActivity.this)
                .getDialogBuilder()
                .title(R.string.could_not_continue)
                .content(getText(R.string.call_permission_not_granted))
                .positiveText(R.string.go_to_app_info)
                .neutralText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Settings open in a new task with no history and outside recents, and
                        // returnedFromSettings makes the next onResume request the permission
                        // again.
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:com.mimevan.android"));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        CallActivity.this.startActivity(intent);
                        returnedFromSettings = true;
                    }
                }).onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                finish();
            }
        }).cancelable(false).show();
    }

    /**
     * Runs once, one second after onCreate. If the call fragment is visible at that moment, it
     * acquires the proximity wake lock, which turns the screen off while the sensor is covered. A
     * visible error screen is closed at the same point.
     */
    protected void lockScreen() {
        android.util.Log.d(CLASS_NAME, "lock screen");
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CallFragment2.class.getName());
        if (fragment != null && fragment.isVisible()) {
            // The isHeld check keeps a second call from acquiring the lock again.
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
        CallErrorBase errorBase = (CallErrorBase) getSupportFragmentManager()
                .findFragmentByTag(CallErrorFragment.class.getName());
        if (errorBase != null) {
            if (errorBase.isVisible()) {
                errorBase.closeCallError();
            }
        }
    }

    /**
     * Releases only a held lock, so calling it from both onDestroy and finalize does nothing the
     * second time.
     */
    public void releaseWakeLock() {
        android.util.Log.d(CLASS_NAME, "unlock screen");
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    public void restoreVolumeControlStream() {
        if (savedVolumeStream != null) {
            setVolumeControlStream(savedVolumeStream);
            savedVolumeStream = null;
        }
    }

    /**
     * With no fragment to add, the back-stack default of the two-argument removeAndAdd has no
     * effect; the activity then finishes.
     */
    protected void closeCallSummary() {
        removeAndAdd(CallSummaryFragment.class.getName(), null);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current stream is saved before the switch so onDestroy can restore it. Until then
        // the volume keys control the voice-call stream.
        savedVolumeStream = getVolumeControlStream();
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        startListeningCallState();
        // Keeps the screen on while the call is shown; the proximity wake lock is what turns it
        // off when the sensor is covered.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, CLASS_NAME);
        // lockScreen runs only this once. If the call fragment is not visible at that moment, for
        // example while the permission request is open, the wake lock is not acquired.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lockScreen();
            }
        }, 1000);
        requestRecordAudioPermission();
        // Registers again, after the base onCreate already did so through the same override.
        registerActionReceiver();
    }

    protected void closeCallError() {
        removeAndAdd(CallErrorFragment.class.getName(), null);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Volume stream first, then the phone listener, then the wake lock, and only then the base
        // class, which recycles the views.
        restoreVolumeControlStream();
        stopListeningCallState();
        releaseWakeLock();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Only the call receiver is unregistered here; super.onPause unregisters the base action
        // receiver.
        callReceiver.unregister(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String permissions[],
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handled in onResume, once the activity is active again
        pendingPermissionResult = new Runnable() {
            @Override
            public void run() {
                // Only request code 180 is handled. The grant counts only when the first
                // permission is RECORD_AUDIO and its result is granted, so empty arrays from a
                // cancelled request lead to the denial dialog.
                if (requestCode == 180) {
                    if (permissions.length > 0 && grantResults.length > 0
                            && Manifest.permission.RECORD_AUDIO.equals(permissions[0])
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        showCallScreen();
                    } else {
                        showPermissionDeniedDialog();
                    }
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerActionReceiver();
        // A pending result takes priority over the settings flag, and each is used once because it
        // is cleared as it is handled.
        if (pendingPermissionResult != null) {
            pendingPermissionResult.run();
            pendingPermissionResult = null;
        } else if (returnedFromSettings) {
            returnedFromSettings = false;
            requestRecordAudioPermission();
        }
    }
}
