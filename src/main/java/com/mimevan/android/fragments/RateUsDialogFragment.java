/*
 * Shows a two-step app rating prompt as soon as the fragment attaches; the fragment itself has no
 * view. The first dialog branches either to a store-rating dialog or to a feedback dialog. Each
 * button on those second dialogs records in analytics whether to show the prompt again, sends the
 * call-summary start-timer broadcast and tracks an event. All three dialogs are not cancelable, so
 * they are closed through their buttons.
 */
package com.mimevan.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.account.analytics.screens.NavigationFacade;
import com.mimevan.android.activities.FragmentHostActivity_;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.fragments.account.ContactUsFragment2;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.api.IAnalytics;

public class RateUsDialogFragment extends Fragment {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // getContext is usable here because super.onAttach has already run; the dialogs are built
        // each time the fragment attaches.
        MaterialDialogWrapper.create(getContext())
                .getDialogBuilder()
                .content(R.string.rate_us_dialog1_msg)
                .positiveText(R.string.rate_us_dialog1_pos)
                .neutralText(R.string.rate_us_dialog1_neg)
                .cancelable(false)
                .neutralColorRes(R.color.aquamarine)
                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    // Accepting the first dialog leads to the second dialog, which offers to open
                    // the store listing.
                    @Override
                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        MaterialDialogWrapper.create(getContext())
                                .getDialogBuilder()
                                .content(R.string.rate_us_dialog3_msg)
                                .positiveText(R.string.rate_us_dialog3_pos)
                                .neutralText(R.string.rate_us_dialog3_neg)
                                .cancelable(false)
                                .neutralColorRes(R.color.red)
                                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                                        // The do-not-show-again property is recorded before the
                                        // store page is opened.
                                        MimevanApplication.getApp().getAnalytics().setDialogProperty(IAnalytics.DialogType.kRateUs, IAnalytics.DialogProperty.kDoNotShowAgain);
                                        // A VIEW intent for the market details URL of the fixed
                                        // package id is started from this fragment.
                                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://market.android.com/details?id=" + "com.mimevan.android"));
                                        RateUsDialogFragment.this.startActivity(intent);
                                        // Every final button, in both branches, sends this same
                                        // start-timer broadcast.
                                        BaseBroadcastReceiver.sendBroadcast(new Intent("com.mimevan.common.action.INTENT_CALL_SUMMARY_START_TIMER"));
                                        NavigationFacade.getTrackerInstance().trackEvent(new String[]{"app.rating.agreed"});
                                    }
                                })
                                .onNeutral(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                                        // Choosing "later" records the remind-later property, with
                                        // no other action beyond the broadcast and the tracker
                                        // event.
                                        MimevanApplication.getApp().getAnalytics().setDialogProperty(IAnalytics.DialogType.kRateUs, IAnalytics.DialogProperty.kRemindLater);
                                        BaseBroadcastReceiver.sendBroadcast(new Intent("com.mimevan.common.action.INTENT_CALL_SUMMARY_START_TIMER"));
                                        NavigationFacade.getTrackerInstance().trackEvent(new String[]{"app.rating.remind_later"});
                                    }
                                }).show();
                    }
                })
                .onNeutral(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    // Declining the first dialog leads to the second dialog, which offers to send
                    // feedback.
                    @Override
                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        MaterialDialogWrapper.create(getContext())
                                .getDialogBuilder()
                                .content(R.string.rate_us_dialog2_msg)
                                .positiveText(R.string.rate_us_dialog2_pos)
                                .neutralText(R.string.rate_us_dialog2_neg)
                                .cancelable(false).neutralColorRes(android.R.color.black)
                                .positiveColorRes(R.color.aquamarine)
                                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                                        // The feedback text is passed under "mAdditionalSubject"
                                        // to ContactUsFragment2, which opens inside
                                        // FragmentHostActivity_.
                                        Bundle args = new Bundle();
                                        args.putString("mAdditionalSubject", getString(R.string.rate_us_feedback));
                                        FragmentHostActivity_.intent(RateUsDialogFragment.this)
                                                .fragmentClassName(ContactUsFragment2.class.getName())
                                                .fragmentArgs(args)
                                                .start();
                                        // Sending feedback also records do-not-show-again, and it
                                        // is tracked as "app.rating.dnd".
                                        MimevanApplication.getApp().getAnalytics().setDialogProperty(IAnalytics.DialogType.kRateUs, IAnalytics.DialogProperty.kDoNotShowAgain);
                                        BaseBroadcastReceiver.sendBroadcast(new Intent("com.mimevan.common.action.INTENT_CALL_SUMMARY_START_TIMER"));
                                        NavigationFacade.getTrackerInstance().trackEvent(new String[]{"app.rating.dnd"});
                                    }
                                })
                                .onNeutral(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                                        // This handler is the same as the remind-later handler in
                                        // the store branch, including the
                                        // "app.rating.remind_later" event.
                                        MimevanApplication.getApp().getAnalytics().setDialogProperty(IAnalytics.DialogType.kRateUs, IAnalytics.DialogProperty.kRemindLater);
                                        BaseBroadcastReceiver.sendBroadcast(new Intent("com.mimevan.common.action.INTENT_CALL_SUMMARY_START_TIMER"));
                                        NavigationFacade.getTrackerInstance().trackEvent(new String[]{"app.rating.remind_later"});
                                    }
                                }).show();
                    }
                }).show();
    }
}
