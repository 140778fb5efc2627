/*
 * Shows promotion and welcome-gift banners inside the fragment's root view, which it treats as a
 * ViewGroup and empties before each banner is added. A login broadcast, handled only between
 * onStart and onStop, carries a PromotionInfo under "data". checkAndShowPromo stores it in
 * promotion, and showPromotion picks a layout by promotion type. The welcome-gift path runs from
 * onDeactivated. When the app is initialized, the free welcome pack feature is on and the
 * versionFirstTime preference is true, it looks for a welcome-pack subscription whose remaining
 * minutes equal the configured free minutes. Showing the gift view and the first-use notice both
 * set versionFirstTime to false, which stops later gift checks until the flag is true again.
 */
package com.mimevan.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mimevan.android.MimevanApp_;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.call.BalanceManager;
import com.mimevan.android.call.DisplaySettings;
import com.mimevan.android.call.ParcelableSubscription;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.FragmentBroadcastReceiver;
import com.mimevan.android.common.model.PromotionInfo;
import com.mimevan.android.views.GiftWelcomeView;
import com.mimevan.android.views.PromotionBannerView2;
import com.mimevan.api.Subscription;

import java.util.List;

public class BaseBannersFragment extends LifecycleFragment {

    private static final String TAG = BaseBannersFragment.class.getName();

    /**
     * Last promotion received, kept so showStoredPromotion can redraw it after the view is
     * recreated. It is null when the login intent carried no "data" extra.
     */
    protected PromotionInfo promotion;

    /**
     * Created in onCreate; every method that reads the versionFirstTime preference depends on
     * onCreate having run first.
     */
    private DisplaySettings displaySettings;

    /**
     * Registered in onStart and unregistered in onStop, so login broadcasts are only handled while
     * the fragment is started.
     */
    private final BaseBroadcastReceiver loginReceiver = new FragmentBroadcastReceiver() {
        @Override
        public void onSafeReceive(Context context, Intent intent) {
            if ("com.mimevan.common._AFTER_LOGIN_RECEIVED".equals(intent.getAction())) {
                checkAndShowPromo(intent);
            }
        }
    };

    /**
     * Replaces whatever banner is in the root view with a GiftWelcomeView showing giftValue. The
     * preference is cleared even when there is no view yet, so the gift is not offered again on a
     * later check.
     */
    private void showWelcomeGiftView(int giftValue) {
        final ViewGroup container = (ViewGroup) getView();
        if (container != null) {
            container.removeAllViews();
            final GiftWelcomeView dealView = (GiftWelcomeView) LayoutInflater.from(getContext()).inflate(R.layout.template_view_welcome_deal_banner, container, false);
            dealView.showGiftValue(giftValue);
            container.addView(dealView);
        }

        displaySettings.getPreferences().versionFirstTime().put(false);
    }

    protected void checkAndShowPromo(Intent intent) {
        // A missing extra yields null, which showPromotion handles by clearing the container and
        // adding nothing.
        promotion = intent.getParcelableExtra("data");
        showPromotion(promotion);
    }


    /**
     * Checks the type in order: CP or CM uses the cp promo layout, multi-CP the cm generic layout
     * and referral the efc layout; any other type leaves the container empty. Errors while
     * inflating or casting, such as a layout whose root is not a PromotionBannerView2, are logged
     * instead of thrown.
     */
    private void showPromotion(PromotionInfo promotion) {
        try {
            final ViewGroup container = (ViewGroup) getView();
            if (container != null) {
                PromotionBannerView2 view = null;
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                // Cleared before the null check, so a null promotion still removes an earlier
                // banner.
                container.removeAllViews();
                if (promotion != null) {
                    if (promotion.isCp() || promotion.isCm()) {
                        view = (PromotionBannerView2) inflater.inflate(R.layout.template_view_cp_promo, container, false);
                    } else if (promotion.isMultiCp()) {
                        view = (PromotionBannerView2) inflater.inflate(R.layout.template_view_cm_generic, container, false);
                    } else if (promotion.isReferral()) {
                        view = (PromotionBannerView2) inflater.inflate(R.layout.template_view_cp_efc, container, false);
                    }

                    if (view != null) {
                        view.setPromotion(promotion);
                        container.addView(view);
                    }
                }
            }
        } catch (Exception e) {
            Logger.reportErrorWithException(getClass(), "Cant attach banner", e);
        }
    }

    /**
     * Does nothing when no promotion was received or restored, leaving the current view contents
     * as they are.
     */
    protected void showStoredPromotion() {
        if (promotion != null) {
            showPromotion(promotion);
        }
    }

    /**
     * Reads versionFirstTime and, when it is true, hands off to clearFirstUseNotice, which
     * subclasses can override to delay the reset.
     */
    protected void showFirstUseNotice() {
        final Boolean isFirtRun = displaySettings.getPreferences().versionFirstTime().get();
        if(isFirtRun){
            clearFirstUseNotice();
        }
    }

    /**
     * All three conditions must hold: application initialized, welcome pack feature on and
     * versionFirstTime still true. Before initialization it only logs a warning, so the check
     * waits for a later deactivation.
     */
    protected void showWelcomeGiftIfRequired() {
        MimevanApplication application = MimevanApp_.getInstance();
        if (application.isInitialized()) {
            boolean welcomeEnabled = application.getFeatures().isFreeWelcomePackEnabled();
            boolean firstTimeVersion = displaySettings.getPreferences().versionFirstTime().get();
            Log.d(TAG, "welcome pack enabled " + welcomeEnabled + " version first time " + firstTimeVersion);
            if (welcomeEnabled && firstTimeVersion) {
                tryShowCheckCredits();
            }
        } else {
            Log.w(TAG, "Api still not initialized on showing gifts");
        }
    }

    /**
     * Walks the active subscriptions and shows the gift for the first welcome pack whose remaining
     * minutes exactly equal the configured free minutes. For example, with 30 free minutes a pack
     * at 30 is shown and one at 29 is not, so a partly used pack is skipped. A null session,
     * balance manager or list ends the search silently.
     */
    protected void tryShowCheckCredits() {
        MimevanApplication application = MimevanApp_.getInstance();
        UserSession userSession = application.getUserSession();
        int welcomeMinutes = application.getFeatures().getFreeWelcomeMinutes();
        if (userSession != null) {
            BalanceManager balanceManager = userSession.getCreditsManager();
            if (balanceManager != null) {
                List<ParcelableSubscription> subscriptions = balanceManager.getActiveSubscriptions();
                if (subscriptions != null) {
                    Log.d(TAG, "subscriptions " + subscriptions);
                    for (Subscription s : subscriptions) {
                        if (ParcelableSubscription.isWelcomePack(s) && s.getRemainingMinutes() == welcomeMinutes) {
                            showWelcomeGiftView(s.getRemainingMinutes());
                            break;
                        }
                    }
                }
            }
        }
    }

    protected void clearFirstUseNotice() {
        displaySettings.getPreferences().versionFirstTime().put(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displaySettings = new DisplaySettings(MimevanApp_.getAppContext());
    }

    @Override
    protected void onActivated() {
        // Nothing to do here
    }

    @Override
    protected void onDeactivated() {
        // The gift check runs when the fragment is deactivated, not when it is activated.
        showWelcomeGiftIfRequired();
    }

    @Override
    public void onResume() {
        super.onResume();
        showFirstUseNotice();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop.
        loginReceiver.register(this, "com.mimevan.common._AFTER_LOGIN_RECEIVED");
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop");
        loginReceiver.unregister(this);
        super.onStop();
    }
}
