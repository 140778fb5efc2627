/*
 * Shows a promotion offer during sign-up, with a subtitle naming the amount the user earns, and
 * lets the user either redeem or decline it. Subclasses must bind subtitle and the other view
 * fields and create promotionStore before bindPromotion or showDeclineDialog runs. Both the redeem
 * path and the confirmed decline path set accepted and then leave the screen with a back press.
 * isAvailable reports that flag to whoever checks Availability.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.mimevan.android.R;
import com.mimevan.android.activities.MainLauncherActivity;
import com.mimevan.android.call.ReferrerPreferences;
import com.mimevan.android.common.CommonBaseView;
import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.fragments.auth.TitledFragment;
import com.mimevan.android.common.model.AuthScreen;
import com.mimevan.android.common.model.MoneyAmount;
import com.mimevan.android.common.model.PromotionInfo;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;

public class BasePromotionFragment extends TitledFragment implements Availability {
    private static final String TAG = BasePromotionFragment.class.getName();
    protected ReferrerPreferences promotionStore;
    protected PromotionInfo promotion;
    protected TextView subtitle;
    protected TextView title;
    protected NestedScrollView scrollView;
    protected TextView cancelButton;
    /**
     * Starts false and is only ever set to true, by redeem or by confirming a decline.
     */
    private boolean accepted;

    protected BasePromotionFragment() {
    }

    /**
     * The window background is set to white even when promotion is null; in that case the subtitle
     * is left untouched. Without an earn amount, the item price is wrapped in a MoneyAmount
     * instead. For example, a text "Earn %1$s now" becomes "Earn " followed by the formatted
     * amount and then " now". A text with no placeholder is shown unchanged.
     */
    protected void bindPromotion() {
        getActivity().getWindow().setBackgroundDrawableResource(R.color.white);
        if (promotion != null) {
            MoneyAmount amount = promotion.getEarnAmount();
            if (amount == null) {
                amount = new MoneyAmount(promotion.getItem().getPrice());
            }
            SpannableStringBuilder moneyText = CommonBaseView.formatMoney(amount);
            String text = getString(R.string.promotion_welcome_text);
            SpannableStringBuilder subtitleText = new SpannableStringBuilder(text);
            // Puts the formatted amount in place of the "%1$s" placeholder
            int startTo = text.indexOf("%1$s");
            if (startTo > -1) {
                int endTo = startTo + "%1$s".length();
                subtitleText.replace(startTo, endTo, moneyText);
            }
            subtitle.setText(subtitleText);
        }
    }

    protected void showDeclineDialog() {
        // Only the neutral "yes" button has a callback that declines; the positive button has no
        // callback here, so nothing further runs in this code when it is pressed.
        MaterialDialogWrapper.create(getContext()).getDialogBuilder()
                .content(R.string.decline_invite_promo_text)
                .neutralText(R.string.yes)
                .neutralColorRes(R.color.graphite)
                .positiveText(R.string.no_way)
                .onNeutral(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        // Moves the stored referrer to the backup before leaving
                        String ref = (String) promotionStore.getReferrer().get();
                        promotionStore.getReferrer().remove();
                        promotionStore.getReferrerBackup().put(ref);
                        // accepted is set before the back press, so anything that checks
                        // isAvailable during that navigation already sees true.
                        accepted = true;
                        getActivity().onBackPressed();
                    }
                })
                .build()
                .show();
    }

    protected void redeem() {
        // The activity is kept in a local variable so that the same instance receives showScreen
        // after the back press. It is cast to MainLauncherActivity, so the host must be one.
        FragmentActivity activity = getActivity();
        accepted = true;
        getActivity().onBackPressed();
        ((MainLauncherActivity) activity).showScreen(AuthScreen.JOIN_NOW);
    }

    @Override
    protected AuthScreen getScreen() {
        return AuthScreen.PROMOTION;
    }

    @Override
    public boolean isAvailable() {
        // Stays false until the user redeems or confirms the decline.
        return accepted;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.promotion_welcome_redeem_title));
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // The action bar can be null, so it is checked; when present, it loses its up arrow and is
        // hidden.
        ActionBar bar = getHostActivity().getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(false);
            bar.hide();
        }
    }
}
