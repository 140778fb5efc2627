package com.mimevan.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.b;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.account.analytics.screens.NavigationFacade;
import com.mimevan.android.activities.FragmentHostActivity_;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.fragments.account.ContactUsFragment2;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.api.IAnalytics;

/**
 * Rate-us flow with no view of its own. The dialog chain starts whenever the fragment is attached.
 * Every final choice records a dialog property, broadcasts the call-summary timer start and tracks
 * an event.
 */
public class RateUsDialogFragment extends Fragment {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onAttach runs on every attach, so reattaching the fragment shows the first dialog again.
        MaterialDialogWrapper.create(getContext())
                .show()
                .d(R.string.rate_us_dialog1_msg)
                .e(R.string.rate_us_dialog1_pos)
                .j(R.string.rate_us_dialog1_neg)
                .a(false)
                .i(R.color.aquamarine)
                .a(new com.afollestad.materialdialogs.f.j() {
                    @Override
                    public void a(@NonNull com.afollestad.materialdialogs.f dialog, @NonNull b which) {
                        MaterialDialogWrapper.create(getContext())
                                .show()
                                .d(R.string.rate_us_dialog3_msg)
                                .e(R.string.rate_us_dialog3_pos)
                                .j(R.string.rate_us_dialog3_neg)
                                .a(false)
                                .i(R.color.red)
                                .a(new com.afollestad.materialdialogs.f.j() {
                                    @Override
                                    public void a(@NonNull com.afollestad.materialdialogs.f dialog, @NonNull b which) {
                                        // Agreeing to rate stops future prompts and opens the
                                        // app's store page by package name.
                                        MimevanApplication.initFacebookSdk().getAnalytics().setDialogProperty(IAnalytics.DialogType.kRateUs, IAnalytics.DialogProperty.kDoNotShowAgain);
                                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://market.android.com/details?id=" + "com.mimevan.android"));
                                        RateUsDialogFragment.this.startActivity(intent);
                                        // Every final choice sends this broadcast, whichever
                                        // branch was taken.
                                        BaseBroadcastReceiver.sendBroadcast5(new Intent("com.mimevan.common.action.INTENT_CALL_SUMMARY_START_TIMER"));
                                        NavigationFacade.getTrackerInstance().trackEvents(new String[]{"app.rating.agreed"});
                                    }
                                })
                                .b(new com.afollestad.materialdialogs.f.j() {
                                    @Override
                                    public void a(@NonNull com.afollestad.materialdialogs.f dialog, @NonNull b which) {
                                        // Choosing later keeps the prompt eligible to return.
                                        MimevanApplication.initFacebookSdk().getAnalytics().setDialogProperty(IAnalytics.DialogType.kRateUs, IAnalytics.DialogProperty.kRemindLater);
                                        BaseBroadcastReceiver.sendBroadcast5(new Intent("com.mimevan.common.action.INTENT_CALL_SUMMARY_START_TIMER"));
                                        NavigationFacade.getTrackerInstance().trackEvents(new String[]{"app.rating.remind_later"});
                                    }
                                }).c();
                    }
                })
                .b(new com.afollestad.materialdialogs.f.j() {
                    @Override
                    public void a(@NonNull com.afollestad.materialdialogs.f dialog, @NonNull b which) {
                        MaterialDialogWrapper.create(getContext())
                                .show()
                                .d(R.string.rate_us_dialog2_msg)
                                .e(R.string.rate_us_dialog2_pos)
                                .j(R.string.rate_us_dialog2_neg)
                                .a(false).i(android.R.color.black)
                                .f(R.color.aquamarine)
                                .a(new com.afollestad.materialdialogs.f.j() {
                                    @Override
                                    public void a(@NonNull com.afollestad.materialdialogs.f dialog, @NonNull b which) {
                                        // The feedback screen opens in a host activity with an
                                        // extra subject passed as "mAdditionalSubject". Prompts
                                        // then stop.
                                        Bundle args = new Bundle();
                                        args.putString("mAdditionalSubject", getString(R.string.rate_us_feedback));
                                        FragmentHostActivity_.builder(RateUsDialogFragment.this)
                                                .fragmentName(ContactUsFragment2.class.getName())
                                                .fragmentArgs(args)
                                                .a();
                                        MimevanApplication.initFacebookSdk().getAnalytics().setDialogProperty(IAnalytics.DialogType.kRateUs, IAnalytics.DialogProperty.kDoNotShowAgain);
                                        BaseBroadcastReceiver.sendBroadcast5(new Intent("com.mimevan.common.action.INTENT_CALL_SUMMARY_START_TIMER"));
                                        NavigationFacade.getTrackerInstance().trackEvents(new String[]{"app.rating.dnd"});
                                    }
                                })
                                .b(new com.afollestad.materialdialogs.f.j() {
                                    @Override
                                    public void a(@NonNull com.afollestad.materialdialogs.f dialog, @NonNull b which) {
                                        // Choosing later keeps the prompt eligible to return.
                                        MimevanApplication.initFacebookSdk().getAnalytics().setDialogProperty(IAnalytics.DialogType.kRateUs, IAnalytics.DialogProperty.kRemindLater);
                                        BaseBroadcastReceiver.sendBroadcast5(new Intent("com.mimevan.common.action.INTENT_CALL_SUMMARY_START_TIMER"));
                                        NavigationFacade.getTrackerInstance().trackEvents(new String[]{"app.rating.remind_later"});
                                    }
                                }).c();
                    }
                }).c();
    }
}
