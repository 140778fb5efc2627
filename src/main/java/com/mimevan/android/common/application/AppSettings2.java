package com.mimevan.android.common.application;

import com.mimevan.android.common.broadcast.ActionConstants;
import com.mimevan.android.common.model.ProductType;

import java.util.List;

/**
 * The application's fixed settings, made once by BaseApplication.createSettings().
 */
public class AppSettings2 {

    public final boolean debug;
    public final String appVersion;
    public final String appName;
    public final String appKey;
    /**
     * Product name that starts the engine's user agent, e.g. "Voip/7.3.33 (Linux; ...)".
     */
    public final String baseUrl;
    public final String dataPath;
    public final List<String> supportedLanguages;
    public final String deepLinkScheme;
    public final Class<?> launcherActivity;
    public final ProductType productType;
    public final boolean loginRequired;
    public final String userFolder;
    public final int notificationIconRes;
    public final ApiConfig gcmConfig;

    /**
     * Action of the sign-in screen, prefixed with the app's package name like the other
     * ActionConstants.
     */
    public final String loginIntentAction = ActionConstants.packagePrefix + "action.LOGIN";

    public AppSettings2(boolean debug, String appVersion, String appName, String appKey, String baseUrl,
                        String dataPath, List<String> supportedLanguages, String deepLinkScheme,
                        Class<?> launcherActivity, ProductType productType, boolean loginRequired,
                        String userFolder, int notificationIconRes, ApiConfig gcmConfig) {
        this.debug = debug;
        this.appVersion = appVersion;
        this.appName = appName;
        this.appKey = appKey;
        this.baseUrl = baseUrl;
        this.dataPath = dataPath;
        this.supportedLanguages = supportedLanguages;
        this.deepLinkScheme = deepLinkScheme;
        this.launcherActivity = launcherActivity;
        this.productType = productType;
        this.loginRequired = loginRequired;
        this.userFolder = userFolder;
        this.notificationIconRes = notificationIconRes;
        this.gcmConfig = gcmConfig;
    }

    /**
     * Ids of the outside services the app talks to; senderId is the push sender.
     */
    public static class ApiConfig {
        public final String senderId;
        public final boolean enabled;

        public ApiConfig(String chatAppId, int chatAccountId, String chatRestAppId, int chatRestAccountId,
                         String pushAppId, String senderId, boolean enabled) {
            this.senderId = senderId;
            this.enabled = enabled;
        }
    }
}
