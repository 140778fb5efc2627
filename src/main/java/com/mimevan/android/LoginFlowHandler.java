/*
 * Implements the app's navigation hooks for session events. onStartup creates the user session,
 * marks the connection online, prepares the user's storage directory, loads the statement cache,
 * plays the branded sound, syncs user data and requests after-login promotions, then broadcasts
 * login completion. Whether promotions load or fail, the deferred app link check runs next and can
 * open the app at the link's target. Other hooks route to specific activities, flag statements
 * after a payment, clear statements on sign-out and drop the item cache when the app goes to the
 * background.
 */
package com.mimevan.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

import com.facebook.applinks.AppLinkData;
import com.mimevan.android.activities.FragmentHostActivity_;
import com.mimevan.android.activities.MainActivity_;
import com.mimevan.android.activities.MimevanPaymentActivity_;
import com.mimevan.android.activities.SilentLoginActivityMimevan_;
import com.mimevan.android.activities.SwitchToTopActivity;
import com.mimevan.android.statements.StatementCacheManager;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.activities.DrawerActivity;
import com.mimevan.android.common.application.AppNavigator;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.ItemRepository;
import com.mimevan.android.common.model.PromotionInfo;
import com.mimevan.android.common.model.ResultCallback;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.android.common.services2.PromotionManager;
import com.mimevan.android.service.events.ConnectionState;
import com.mimevan.api.Payment2;
import com.mimevan.api.listener.AsyncCallback;

import java.net.HttpURLConnection;

public class LoginFlowHandler implements AppNavigator {

    private final static Class<LoginFlowHandler> ownClass = LoginFlowHandler.class;

    /**
     * data synchronization
     */
    private void requestData() {

        // Sync errors are logged and do not stop the user info load below, which runs even when
        // there is no session.
        Logger.logInfoMessage(ownClass, "requestData");

        UserSession user = MimevanApp_.getInstance().getUserSession();
        Logger.logInfoMessage(ownClass, "requestData user " + user);
        if (user != null) {
            try {
                user.syncAll();
            } catch (Exception e) {
                Logger.logErrorWithException(ownClass, "loginSucceededContinue", e);
            }
        }

        AccountManager2.getInstance().getSessionTracker().loadUserInfo((AsyncCallback) null);

        Logger.logInfoMessage(ownClass, "requestData end");
    }

    @Override
    public Intent buildIntent(@NonNull final Context context, @StyleRes final int flags) {
        // A flags value of 0 selects the no-action-bar theme; any other value is used as the theme
        // resource for the payment activity intent.
        int _flags = flags == 0 ? R.style.Mimevan_Theme_NoActionBar : flags;
        return MimevanPaymentActivity_.builder(context)
                .theme(_flags)
                .get();
    }

    @Override
    public org.androidannotations.api.builder.ActivityIntentBuilder navigate(@NonNull final org.androidannotations.api.builder.ActivityIntentBuilder wrapped) {
        // Retargets the wrapped builder's intent to FragmentHostActivity_ in place, keeping its
        // extras and flags, and returns the same builder.
        wrapped.get().setComponent(new ComponentName(wrapped.getContext(), FragmentHostActivity_.class));
        return wrapped;
    }

    @Override
    public void onStartup() {
        // The session is created first because requestData reads it; without a session syncAll is
        // skipped.
        MimevanApp_.getInstance().createUserSession();

        MimevanApplication.getApp().setConnectionState(ConnectionState.ONLINE);

        AppUtils.ensureDirectory(MimevanApp_.getInstance().getStoragePathForUser());

        StatementCacheManager.getInstance3().load((AsyncCallback) null);

        MimevanApp_.getInstance().playBrandedMomentSound();
        requestData();
        loadPromotions();

        BaseBroadcastReceiver.sendBroadcast("com.mimevan.common._LOGIN_DONE");
    }

    protected void onPromotionsLoadFailed(int errorCode, String errorString) {

        // Not-found and unavailable responses count as normal and are not reported; any other
        // failure is reported, and in every case startup continues to the deferred link check.
        if (errorCode != HttpURLConnection.HTTP_NOT_FOUND && errorCode != HttpURLConnection.HTTP_UNAVAILABLE) {

            String message = "afterlogin failed load promotions. Continue. " + errorString + " code " + errorCode;
            Logger.reportError(ownClass, message);

        }
        handleDeferredAppLink();
    }

    @Override
    public void onContextReady(@NonNull final Context context) {
        CreditsNavigator.start(context);
    }

    protected void onPromotionsLoaded(PromotionInfo promotionInfo) {

        Logger.logInfoMessage(ownClass, "afterlogin promotion loaded " + promotionInfo);

        Intent intent = new Intent("com.mimevan.common._AFTER_LOGIN_RECEIVED");
        // Receivers of the after-login broadcast get the promotion object under the "data" extra;
        // the deferred link check runs only after it is sent.
        intent.putExtra("data", promotionInfo);
        BaseBroadcastReceiver.sendBroadcast(intent);

        handleDeferredAppLink();

    }

    @Override
    public void onPayment(@NonNull final Payment2 payment) {
        // Only flags the statement activity list; nothing is fetched here.
        StatementCacheManager.getInstance3().getActivityList().markNeedToLoad();
    }

    @Override
    public void onMessage(final String message) {

    }

    protected void loadPromotions() {

        PromotionManager.getInstance().loadAfterLoginPromotion(new ResultCallback<PromotionInfo>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                onPromotionsLoadFailed(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(PromotionInfo promotionInfo) {
                onPromotionsLoaded(promotionInfo);
            }
        });
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        SilentLoginActivityMimevan_.builder(context).start();
    }

    /**
     * Fetches deferred app link data asynchronously. When a link is present its target URI goes to
     * SwitchToTopActivity, started from the application context, which is why it needs
     * FLAG_ACTIVITY_NEW_TASK. A null result does nothing.
     */
    protected void handleDeferredAppLink() {
        AppLinkData.fetchDeferredAppLinkData(
                MimevanApp_.getInstance(),
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        Logger.logInfoMessage(ownClass, "onDeferredAppLinkDataFetched " + appLinkData);
                        if (appLinkData != null) {
                            Uri targetUri = appLinkData.getTargetUri();
                            Intent appSwitchIntent = new Intent(MimevanApp_.getAppContext(), SwitchToTopActivity.class);
                            appSwitchIntent.setData(targetUri);
                            appSwitchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MimevanApp_.getInstance().startActivity(appSwitchIntent);
                        }
                    }
                });
    }

    @Override
    public void onSignedOut() {
        StatementCacheManager.getInstance3().clear();
    }

    @Override
    public Class<? extends DrawerActivity> getHomeActivityClass() {
        return MainActivity_.class;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {
        // Before the app is initialized there is no repository to clear, so the cache is left
        // alone.
        if (MimevanApplication.getApp().isInitialized()) {
            ItemRepository controller = MimevanApplication.getApp().getAppApi();
            if (controller != null) {
                controller.clearCache();
            }
        }
    }

}
