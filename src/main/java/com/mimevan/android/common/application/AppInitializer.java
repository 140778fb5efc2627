/*
 * Sets up the phone API once per process and supplies the storage paths it and the app use.
 * initialize stores the application context and builds AppSettings from the app settings, locales,
 * display size, paths, version and user agent. It then starts Phone, asks for a device location
 * and registers foreground tracking. Last, it marks itself initialized and moves data from an
 * older folder layout on a new thread. The path helpers choose external storage when mounted, else
 * internal files. Some of them read the context field, so initialize must run first.
 */
package com.mimevan.android.common.application;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mimevan.android.common.services2.LocationManager2;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.api.AppSettings;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.Phone;
import com.mimevan.api.phone.logger.AndroidLogger;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AppInitializer {

    private static final Class<?> logTag = AppInitializer.class;

    /**
     * Set true only after every step of initialize completes; it stays false if
     * UnsatisfiedLinkError is thrown partway.
     */
    private boolean initialized = false;
    /**
     * Application context stored by initialize; null before that.
     */
    private Context context;

    private void registerLifecycleCallbacks(Application application) {
        // registerActivityLifecycleCallbacks exists only from API 14, which is also the target of
        // ForegroundTracker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application.registerActivityLifecycleCallbacks(new ForegroundTracker());
        }
    }

    @NonNull
    private String dataFolderPath() {
        File onExternalIfAvailable = null;

        if (context.getFilesDir() != null) {
            String dataPath = BaseApplication.getSettings().dataPath;
            onExternalIfAvailable = new File(context.getFilesDir().getAbsolutePath() + dataPath + "/data_file" + dataPath +
                    "Db/");
        }

        if (onExternalIfAvailable == null || (!onExternalIfAvailable.exists() && !onExternalIfAvailable.mkdirs())) {
            Logger.logError(logTag, "Data folder could not be created");
            return "./";
        } else {
            return onExternalIfAvailable.getAbsolutePath() + "/";
        }
    }

    @NonNull
    private String appVersionName() {
        // Returned as is if the package lookup fails.
        String appVersion = "0.0.0";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.reportErrorWithException(logTag, "mContext.getPackageName() = " + context.getPackageName(), e);
        }
        return appVersion;
    }

    /**
     * Does nothing without coarse location permission. With it, it asks for one coarse update,
     * which is saved into LocationManager2 when it arrives. It also saves the passive provider's
     * last known fix at once, so a cached location may be stored first and then replaced. Any
     * exception is only logged at debug level.
     */
    private void detectDeviceLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                // false includes disabled providers; the single update is only requested if at
                // least one coarse provider is listed.
                List<String> providers = locationManager.getProviders(criteria, false);
                if (providers != null && !providers.isEmpty()) {
                    locationManager.requestSingleUpdate(criteria, new android.location.LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            Logger.logDebug(logTag, "1. getLatitude = " + location.getLatitude() + ", getLongitude = " + location.getLongitude());
                            LocationManager2.getInstance().saveLocation(location);
                        }
                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {}
                        @Override
                        public void onProviderEnabled(String provider) {}
                        @Override
                        public void onProviderDisabled(String provider) {}
                    }, null);
                }
                Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                if (location != null) {
                    Logger.logDebug(logTag, "2. getLatitude = " + location.getLatitude() + ", getLongitude = " + location.getLongitude());
                    LocationManager2.getInstance().saveLocation(location);
                }
            }
        } catch (Exception e) {
            Logger.logDebugWithException(logTag, "Failed to retrieve device location", e);
        }
    }

    /**
     * Runs on the background thread started by initialize. The old root is dataPath under external
     * storage when it is mounted, else under internal files. The logs and recordings subfolders
     * are each copied into the current folders and then deleted. The root itself is deleted only
     * when both moves succeeded. An empty dataPath or a missing old root does nothing.
     */
    private void migrateOldStructure() {
        String dataPath = BaseApplication.getSettings().dataPath;
        if (TextUtils.isEmpty(dataPath)) {
            Logger.logDebug(logTag, "there are no old path defined");
            return;
        }
        String pathToCheckOnOldLocation = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            pathToCheckOnOldLocation = Environment.getExternalStorageDirectory().getAbsolutePath() + dataPath;
        } else {
            pathToCheckOnOldLocation = context.getFilesDir().getAbsolutePath() + dataPath;
        }
        File oldPath = new File(pathToCheckOnOldLocation);
        File oldLogsPath = new File(pathToCheckOnOldLocation + "//logs");
        File oldRecordingsPath = new File(pathToCheckOnOldLocation + "//recordings");

        if (!oldPath.exists()) {
            return;
        }
        boolean moveFailed = false;
        try {
            if (oldLogsPath.exists()) {
                try {
                    CommonUtils.copyRecursively(oldLogsPath, new File(logsFolderPath()));
                    CommonUtils.deleteRecursively(oldLogsPath);
                    Logger.logMessage(logTag, "copyOldStructureData(), move old log folder");
                } catch (IOException e) {
                    // A failed move keeps the old root, so its data is not lost; the other
                    // subfolder is still tried.
                    moveFailed = true;
                    Logger.reportError(logTag, "Failed to move old log folder");
                }
            } else {
                Logger.logMessage(logTag, "copyOldStructureData(), old logs folder does not exist");
            }

            if (oldRecordingsPath.exists()) {
                try {
                    CommonUtils.copyRecursively(oldRecordingsPath, new File(recordingsFolderPath()));
                    CommonUtils.deleteRecursively(oldRecordingsPath);
                    Logger.logMessage(logTag, "copyOldStructureData(), move old log folder");
                } catch (IOException e) {
                    moveFailed = true;
                    Logger.reportError(logTag, "Failed to move old recordings folder");
                }
            } else {
                Logger.logMessage(logTag, "copyOldStructureData(), old recordings folder does not exist");
            }

            // The old root is kept when it is "/Mimevan". The current logs and recordings folders
            // also live under "/Mimevan/", so deleting it would remove the migrated data.
            if (!moveFailed && !BaseApplication.getSettings().dataPath.equals("/Mimevan")) {
                CommonUtils.deleteRecursively(oldPath);
            }
        } catch (Exception e) {
            // Any other failure is reported and ends the migration, because it runs off the main
            // thread.
            Logger.reportErrorWithException(logTag, "copyOldStructureData(), exception occurred", e);
        }
    }

    /**
     * synchronized, so concurrent calls run one at a time. context is replaced even on a repeated
     * call, before the already-initialized check returns.
     */
    public synchronized void initialize(@NonNull Application application) {
        context = application.getApplicationContext();

        if (initialized) {
            Logger.logError(logTag, "Already initialized");
            return;
        }

        try {
            Phone.setAndroidContext(context);

            AppSettings2 settings = BaseApplication.getSettings();

            AppSettings appSettings;

            LocaleHelper localeHelper = BaseApplication.getLocaleHelper();
            // A null logger is passed when debug is off.
            AndroidLogger logger = settings.debug ? new AndroidLogger() : null;
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int displayWidth = displayMetrics.widthPixels;
            int displayHeight = displayMetrics.heightPixels;

            // The first language is the app's resource locale and the last argument is the device
            // locale. Both go through normalizeLanguageCode, so "iw" is sent as "he".
            String language = localeHelper.normalizeLanguageCode(localeHelper.getLocale().getLanguage());
            String language1 = localeHelper.normalizeLanguageCode(localeHelper.getDeviceLocale().getLanguage());
            appSettings = new AppSettings(dataFolderPath(), logsFolderPath(), appVersionName(), settings.baseUrl,
                    settings.appKey, userAgent(), language, "usd", displayWidth, displayHeight, 32, logger,
                    language1);

            // Config load failures are reported and success is only logged.
            Phone.instance().setConfigLoadedListener(new AsyncCallback() {
                @Override
                public void onFailed(int errorCode, String description) {
                    Logger.reportError(logTag, "Failed to post init api error code " + errorCode + " descr " + description);
                }
                @Override
                public void onSucceeded() {
                    Logger.logDebug(logTag, "Succeeded post init");
                }
            });

            Phone.instance().initialize(appSettings);
            detectDeviceLocation();
            registerLifecycleCallbacks(application);

            // Set before the migration thread starts, so callers see the app as initialized while
            // old data may still be moving.
            initialized = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    migrateOldStructure();
                }
            }).start();

        } catch (UnsatisfiedLinkError e) {
            Logger.reportError(logTag, "Failed to Set Android Context, ex = " + e.toString());
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    @NonNull
    String userAgent() {
        String locale = Locale.getDefault().toString().toLowerCase(Locale.getDefault()).replace("_", "-");
        return BaseApplication.getSettings().baseUrl + "/" + appVersionName() + " (" + "Linux; U; Android " +
                Build.VERSION.RELEASE + "; " + locale + "; " + Build.MODEL + " Build/" + Build.ID + ")";
    }


    /**
     * Uses external storage when mounted, otherwise internal files, under
     * /Mimevan/<userFolder>/logs/. The directory is ensured on every call.
     */
    @NonNull
    public String logsFolderPath() {
        String pathItems =  "/Mimevan/" + BaseApplication.getSettings().userFolder + "/logs/";
        String logsFolderPath;
        // The unmounted branch reads context, which is null until initialize has run.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            logsFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + pathItems;
        } else {
            logsFolderPath = context.getFilesDir().getAbsolutePath() + pathItems;
        }

        ViewUtils.ensureDirectory(logsFolderPath);
        return logsFolderPath;
    }

    @NonNull
    public String recordingsFolderPath() {
        String pathItems = "/Mimevan/" + BaseApplication.getSettings().userFolder + "/recordings/";

        String recordingsFolderPath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            recordingsFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + pathItems;
        } else {
            recordingsFolderPath = context.getFilesDir().getAbsolutePath() + pathItems;
        }
        ViewUtils.ensureDirectory(recordingsFolderPath);
        return recordingsFolderPath;
    }

}
