package com.mimevan.api;

/**
 * What the engine starts with (IPhone.initialize): its folders, the app's version and server, the
 * user's language and currency, and the screen. The native side reads these fields.
 */
public class AppSettings {
    public final String dataPath;
    public final String logsPath;
    public final String appVersion;
    public final String baseUrl;
    public final String appKey;
    public final String userAgent;
    public final String language;
    public final String currency;
    public final int displayWidth;
    public final int displayHeight;
    public final int colorDepth;
    public final ILogger logger;
    public final String deviceLanguage;

    public AppSettings(String dataPath, String logsPath, String appVersion, String baseUrl, String appKey,
                       String userAgent, String language, String currency, int displayWidth, int displayHeight,
                       int colorDepth, ILogger logger, String deviceLanguage) {
        this.dataPath = dataPath;
        this.logsPath = logsPath;
        this.appVersion = appVersion;
        this.baseUrl = baseUrl;
        this.appKey = appKey;
        this.userAgent = userAgent;
        this.language = language;
        this.currency = currency;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        this.colorDepth = colorDepth;
        this.logger = logger;
        this.deviceLanguage = deviceLanguage;
    }
}
