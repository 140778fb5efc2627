/*
 * Call screen that binds the views, wires the call buttons and moves CallFragment's work between
 * threads. placeCall runs on a background executor, and updateToggles and updateCost are posted to
 * the UI thread and dropped if the view is gone by then. setStatus is dropped on the caller's
 * thread in the same case, and onCallEnd runs at once on the main thread or is posted from other
 * threads. The volatile inactive flag tracks the view's lifetime: it is false from onCreateView
 * until onDestroyView and true before and after. Three methods are wrapped to log entry, exit and
 * elapsed milliseconds when INFO logging is enabled for the "CallFragment" tag.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.call.CallManager;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.views.AvatarView;
import com.mimevan.android.views.CallNumberView;
import com.mimevan.android.views.DialerTab;

import java.util.Arrays;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Renders UI during a call
 */
public final class CallFragment2 extends CallFragment implements org.androidannotations.api.view.HasViews, OnViewChangedListener {

    /**
     * Builder for the {@link CallFragment} class.
     */
    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, CallFragment> {

        @Override
        public CallFragment build() {
            // The builder's args become the fragment arguments.
            CallFragment2 fragment = new CallFragment2();
            fragment.setArguments(args);
            return fragment;
        }
    }

    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    private View rootView;
    /**
     * Starts true, so updates that arrive before the view exists are skipped. It is volatile, so a
     * change made on one thread is visible to a read on any other.
     */
    private volatile boolean inactive = true;

    /**
     * Registers this fragment for view change notifications.
     *
     * @param savedInstanceState
     *            Bundle containing saved state.
     */
    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate sets to lifecycleHelper
        // around this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Creates a builder for the {@link CallFragment} class.
     *
     * @return The builder.
     */
    public static Builder builder() {
        // Returns a fresh Builder on each call. Its build() builds a CallFragment2 with the builder's
        // arguments.
        return new Builder();
    }

    @Override
    protected void placeCall(final int balance) {
        // The superclass call runs through BackgroundExecutor.execute. Any Throwable from it is handed to the default
        // uncaught handler of the running thread instead of propagating.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
        @Override
        public void execute() {
            try {
                    // Runs on the executor's thread, so placeCall returns to its caller without
                    // waiting for the superclass. balance is final so the task can capture it.
                    CallFragment2.super.placeCall(balance);
                    return;
                } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                return;
                }
            }
        });
    }

    @Override
    protected void updateToggles(final CallManager callManager) {
        // Queued on the UI thread with zero delay, and the inactive check happens when the task
        // runs. Example: if onDestroyView runs between the post and the run, inactive is true and
        // super.updateToggles is skipped.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                if (!CallFragment2.this.inactive) {
                    CallFragment2.super.updateToggles(callManager);
                }
            }
        }, 0L);
    }

    @Override
    protected void updateCost(final UserSession userSession) {
        // Same deferral and run-time inactive check as updateToggles.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                if (!CallFragment2.this.inactive) {
                    CallFragment2.super.updateCost(userSession);
                }
            }
        }, 0L);
    }

    @Override
    protected void setStatus(String status) {
        // Not posted: the check and the superclass call both run on the caller's thread.
        if (!this.inactive) {
            super.setStatus(status);
        }
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews view) {
        this.toolbar = (Toolbar) view.findViewById(R.id.toolbar_view);
        this.contactImage = (ImageView) view.findViewById(R.id.dialing_progress);
        this.contactCard = (AvatarView) view.findViewById(R.id.avatar);
        this.callTimer = (Chronometer) view.findViewById(R.id.call_timer);
        this.dialpadBackground = (RelativeLayout) view.findViewById(R.id.buttons_container);
        this.dialpadTab = (DialerTab) view.findViewById(R.id.dialer);
        this.muteTab = (DialerTab) view.findViewById(R.id.mute);
        this.recordTab = (DialerTab) view.findViewById(R.id.record);
        this.speakerTab = (DialerTab) view.findViewById(R.id.speaker);
        this.nameText = (TextView) view.findViewById(R.id.call_title);
        this.statusText = (TextView) view.findViewById(R.id.call_number);
        this.costText = (TextView) view.findViewById(R.id.call_info);
        this.creditsText = (TextView) view.findViewById(R.id.call_info2);
        this.endCallButton = (FloatingActionButton) view.findViewById(R.id.dialpad_floating_action_button);
        this.container = (ViewGroup) view.findViewById(R.id.root);
        this.dialpadHolder = (ViewGroup) view.findViewById(R.id.info);
        this.activeCallPanel = (ViewGroup) view.findViewById(R.id.call_toogles);
        this.numberView = (CallNumberView) view.findViewById(R.id.call_rate);
        // Every button is optional in the layout. Note that the floating button ends the call,
        // while dialpadTab toggles the dialpad.
        if (this.endCallButton != null) {
            this.endCallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    endCall();
                }
            });
        }
        if (this.dialpadTab != null) {
            this.dialpadTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    onDialpadToggle();
                }
            });
        }
        if (this.muteTab != null) {
            this.muteTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    onMuteToggle();
                }
            });
        }
        if (this.recordTab != null) {
            this.recordTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    onRecordToggle();
                }
            });
        }
        if (this.speakerTab != null) {
            this.speakerTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    onSpeakerToggle();
                }
            });
        }
        // setupToolbar and setupCallScreen run after every field is bound, and any view missing
        // from the layout is still null for them.
        setupToolbar();
        setupCallScreen();
    }

    @Override
    protected void setupCallScreen() {
        // Both branches call the same superclass method. The logging branch only adds an entry
        // line and, through finally, an exit line with the duration, which is written even if the
        // call throws.
        if (Log.isLoggable("CallFragment", Log.INFO)) {
            Log.i("CallFragment", String.format("Entering [%s]", new Object[]{"void init()"}));
            long startTime = System.currentTimeMillis();
            try {
                super.setupCallScreen();
            } finally {
                Log.i("CallFragment", String.format("Exiting [%s], duration in ms: %d", new Object[]{"void init()", Long.valueOf(System.currentTimeMillis() - startTime)}));
            }
        } else {
            super.setupCallScreen();
        }
    }

    @Override
    protected void requestStoragePermission() {
        // Same wrapper as setupCallScreen; the labels in the log are fixed strings set here.
        if (Log.isLoggable("CallFragment", Log.INFO)) {
            Log.i("CallFragment", String.format("Entering [%s]", new Object[]{"void requestWriteRecord()"}));
            long startTime = System.currentTimeMillis();
            try {
                super.requestStoragePermission();
            } finally {
                Log.i("CallFragment", String.format("Exiting [%s], duration in ms: %d", new Object[]{"void requestWriteRecord()", Long.valueOf(System.currentTimeMillis() - startTime)}));
            }
        } else {
            super.requestStoragePermission();
        }
    }

    @Override
    protected void onCallEnd() {
        // On the UI thread it runs at once, so the end broadcast sent while handling HANGUP still
        // carries the state from before it (ERROR, BUSY). From placeCall's background thread it is
        // deferred like updateToggles, with no inactive check: it must cope with null views.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            CallFragment2.super.onCallEnd();
            return;
        }
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                CallFragment2.super.onCallEnd();
            }
        }, 0L);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is passed back to replaceNotifier after super.onCreate. init_ and
        // super.onCreate must stay between the two calls.
        OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Falls back to fragment_call when the superclass supplies no view.
            rootView = inflater.inflate(R.layout.fragment_call, container, false);
        }
        // Marks the view as live, so posted updates and setStatus calls from here on reach the
        // superclass.
        inactive = false;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        this.toolbar = null;
        this.contactImage = null;
        this.contactCard = null;
        this.callTimer = null;
        this.dialpadBackground = null;
        this.dialpadTab = null;
        this.muteTab = null;
        this.recordTab = null;
        this.speakerTab = null;
        this.nameText = null;
        this.statusText = null;
        this.costText = null;
        this.creditsText = null;
        this.endCallButton = null;
        this.container = null;
        this.dialpadHolder = null;
        this.activeCallPanel = null;
        this.numberView = null;
        // Set after every reference is cleared, so later posted updates and setStatus calls are
        // dropped instead of reaching null views.
        this.inactive = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (Log.isLoggable("CallFragment", Log.INFO)) {
            // Arrays.toString puts the contents of both arrays into the entry line.
            Log.i("CallFragment", String.format("Entering [%s(requestCode = %s, permissions = %s, grantResults = %s)]", new Object[]{"void onRequestPermissionsResult", Integer.valueOf(requestCode), Arrays.toString(permissions), Arrays.toString(grantResults)}));
            long startTime = System.currentTimeMillis();
            try {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } finally {
                Log.i("CallFragment", String.format("Exiting [%s], duration in ms: %d", new Object[]{"void onRequestPermissionsResult(int, String[], int[])", Long.valueOf(System.currentTimeMillis() - startTime)}));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and wires the buttons.
        lifecycleHelper.notifyViewChanged(this);
    }
}
