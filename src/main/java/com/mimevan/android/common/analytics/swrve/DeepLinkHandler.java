/*
 * Parses a deep link string during construction and acts on it. Links with the configured app
 * scheme, http or https must carry an action query parameter. The action open_link opens the url
 * parameter, and open_screen routes to a screen named by screen_name through the subclass's
 * openScreen. Which screens open depends on whether AccountManager2 reports a logged-in user.
 * Failures are reported through Logger, not thrown.
 */
package com.mimevan.android.common.analytics.swrve;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.services2.AccountManager2;

public abstract class DeepLinkHandler {
    private static final Class<?> TAG = DeepLinkHandler.class;

    protected final String link;
    protected Uri deepLinkUri;

    /**
     * link is set before handleDeepLink runs, so error messages can include it. Because
     * handleDeepLink runs inside this constructor, a subclass's openScreen executes before that
     * subclass's own field initializers and constructor body.
     */
    public DeepLinkHandler(@NonNull String link) {
        this.link = link;

        // Any exception from parsing or handling is caught and reported, so construction always
        // completes.
        try {
            handleDeepLink(Uri.parse(link));
        } catch (Exception e) {
            Logger.reportErrorWithException(TAG, "Failed to parse deep link = " + link, e);
        }
    }

    private void handleOpenLink(@NonNull Uri uri) {
        // An open_link without a non-empty url parameter is reported and ignored.
        String url = uri.getQueryParameter("url");
        if (!TextUtils.isEmpty(url)) {
            CommonUtils.openUrl(url, BaseApplication.getAppContext());
        } else {
            Logger.reportError(TAG, "invalid url = " + url);
        }
    }

    protected abstract void openScreen(@NonNull String screenName);

    protected void handleOpenScreen(@NonNull Uri uri) {
        // The URI is stored before validation, so it holds the last open_screen URI even when no
        // screen opens.
        deepLinkUri = uri;

        String screenName = uri.getQueryParameter("screen_name");
        if (!TextUtils.isEmpty(screenName)) {

            switch (screenName) {
                // The sign-in, join and password-reset screens open only for logged-out users. A
                // logged-in user following these links gets nothing.
                case "signin":
                case "join":
                case "forgot_password":
                    if (!AccountManager2.getInstance().isLoggedIn()) {
                        openScreen(screenName);
                    }
                    break;
                default:
                    // Other screens open directly for logged-in users. Otherwise the whole link
                    // string is stored as the pending user id in the shared pending tracker, and
                    // dispatchPending later passes it to SwrveManager.setUserId.
                    if (AccountManager2.getInstance().isLoggedIn()) {
                        openScreen(screenName);
                    } else {
                        // keep the deep link pending and ask the user to sign in first
                        SwrveManager.getPendingTracker().setPendingUserId(link);
                        openScreen("signin");
                    }
                    break;
            }
        } else {
            Logger.reportError(TAG, "Failed to retrieve screen name, link = " + link);
        }
    }

    protected void handleDeepLink(@NonNull Uri uri) {
        // Scheme matching is exact and case-sensitive. Any other scheme is reported as a wrong
        // link.
        if (TextUtils.equals(DeepLinkConstants.DeepLinkScheme.scheme, uri.getScheme())
                || TextUtils.equals("https", uri.getScheme())
                || TextUtils.equals("http", uri.getScheme())) {
            String action = uri.getQueryParameter("action");
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "open_screen":
                        handleOpenScreen(uri);
                        break;
                    case "open_link":
                        handleOpenLink(uri);
                        break;
                    default:
                        Logger.reportError(TAG, "Unknown deep link action, link =" + link);
                        break;
                }
            } else {
                Logger.reportError(TAG, "Deep link does not contain action, link =" + link);
            }
        } else {
            Logger.reportError(TAG, "Wrong deep link =" + link);
        }
    }
}
