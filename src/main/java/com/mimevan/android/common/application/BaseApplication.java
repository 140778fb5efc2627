/*
 * Abstract Application that owns the process-wide singletons. onCreate stores the static instance
 * and builds settings and navigator from the subclass factories. It also creates a main-thread
 * handler and a LocaleHelper, then sets up the Facebook SDK and the image loader. The static
 * getters all read that instance, so they work only after onCreate. The AppInitializer is not made
 * here: initializeAppInitializer creates it later from PermissionActivity, and until then
 * isInitialized is false and getStoragePathForUser cannot work.
 */
package com.mimevan.android.common.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.facebook.FacebookSdk;
import com.mimevan.android.common.analytics.facebook.FacebookEventTracker;
import com.mimevan.android.common.broadcast.ItemRepository;
import com.mimevan.android.common.model.PhoneNumberInterpreter;
import com.mimevan.api.ICredits;
import com.mimevan.api.IFeatures;
import com.mimevan.api.ILoginHelper;
import com.mimevan.api.IReseller;
import com.mimevan.api.IStore;
import com.mimevan.api.Money;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseApplication extends Application {

    private static final Class<?> logTag = BaseApplication.class;
    /**
     * Set at the start of onCreate; the static getters return or dereference null before then.
     */
    private static BaseApplication instance;

    private AppSettings2 settings;
    private AppNavigator navigator;
    private AppInitializer appInitializer;
    /**
     * Filled lazily from settings by getActivityClass unless setActivityClass set it first.
     */
    public  Class<?> launcherClass;
    private Handler mainHandler;
    private LocaleHelper localeHelper;
    private ItemRepository appApi;


    @NonNull
    protected abstract AppSettings2 createSettings();

    @NonNull
    protected abstract AppNavigator createNavigator();

    public abstract ILoginHelper getLoginHelper();
    public abstract PhoneNumberInterpreter getDataModule();
    public abstract IReseller getReseller();
    public abstract @Nullable
    Money getBalance();
    public abstract ICredits getCredits();
    public abstract IStore getStore();
    public abstract IFeatures getFeatures();

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static AppSettings2 getSettings() {
        return getInstance().settings;
    }

    public static AppNavigator getNavigator() {
        return getInstance().navigator;
    }

    public static LocaleHelper getLocaleHelper() {
        return getInstance().localeHelper;
    }

    public static AppInitializer getInitializer() {
        return getInstance().appInitializer;
    }

    private void initFacebookSdk() {
        // The SDK is started only when Facebook tracking is enabled.
        if (FacebookEventTracker.isTrackingEnabled()) {
            FacebookSdk.sdkInitialize(this);
        }
    }


    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
        builder.imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(this) {
            @Override
            protected InputStream getStreamFromContent(String imageUri, Object extra) throws java.io.FileNotFoundException {
                // Contacts content URIs are opened straight through the content resolver; every
                // other content URI uses the default handling.
                return imageUri.startsWith("content://com.android.contacts/") ?
                        super.context.getContentResolver().openInputStream(Uri.parse(imageUri)) :
                        super.getStreamFromContent(imageUri, extra);
            }
        });
        // Falls back to reopening the image stream when the original one cannot be reset
        builder.imageDecoder(new com.nostra13.universalimageloader.core.decode.BaseImageDecoder(true) {
            @Override
            protected InputStream resetStream(InputStream imageStream, com.nostra13.universalimageloader.core.decode.ImageDecodingInfo imageDecodingInfo) throws IOException {
                try {
                    if (imageStream.markSupported()) {
                        return super.resetStream(imageStream, imageDecodingInfo);
                    }
                    // A stream that cannot mark is closed and the image is opened again. An
                    // IOException from the normal reset falls back the same way.
                    com.nostra13.universalimageloader.utils.IoUtils.closeSilently((Closeable) imageStream);
                    return getImageStream(imageDecodingInfo);
                } catch (IOException e) {
                    com.nostra13.universalimageloader.utils.IoUtils.closeSilently((Closeable) imageStream);
                    return getImageStream(imageDecodingInfo);
                }
            }
        });
        builder.defaultDisplayImageOptions(options);
        ImageLoaderConfiguration loaderConfig = builder.build();
        ImageLoader.getInstance().init(loaderConfig);
    }

    public static boolean hasPermission(String permission){
        // Uses the application context, so it needs onCreate to have run.
        return ContextCompat.checkSelfPermission(BaseApplication.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    @NonNull
    public Class<?> getActivityClass() {
        if (launcherClass == null) {
            launcherClass = BaseApplication.getSettings().launcherActivity;
        }
        return launcherClass;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * synchronized with a null check, so one ItemRepository is built from the subclass store and
     * then reused.
     */
    public synchronized ItemRepository getAppApi() {
        if (appApi == null) {
            appApi = new ItemRepository(getStore());
        }
        return appApi;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A configuration change can bring back an unsupported locale, so it is forced again each
        // time.
        getLocaleHelper().forceSupportedLocale();
    }

    /**
     * False until initializeAppInitializer has run and initialize completed.
     */
    public boolean isInitialized() {
        return appInitializer != null && appInitializer.isInitialized();
    }

    public String getStoragePathForUser() {
        // appInitializer is null until initializeAppInitializer runs.
        return appInitializer.recordingsFolderPath() + "/" + UserPrefs.getInstance().getUsername();
    }

    public void setActivityClass(@NonNull Class<?> activityClass) {
        launcherClass = activityClass;
    }

    @Override
    public void onCreate() {
        // Set before createSettings and LocaleHelper run, because both reach the app through
        // getInstance.
        instance = this;
        super.onCreate();

        settings = createSettings();
        navigator = createNavigator();

        mainHandler = new Handler(Looper.getMainLooper());

        // Must follow createSettings, because the LocaleHelper constructor reads the supported
        // languages from settings.
        localeHelper = new LocaleHelper(BaseApplication.getAppContext());
        localeHelper.forceSupportedLocale();

        initFacebookSdk();
        initImageLoader();
    }

    /**
     * synchronized, and the initializer is made only while the field is null, so a process gets at
     * most one. An initializer whose initialize failed is kept and is not created again here.
     */
    public synchronized void initializeAppInitializer(){
        if (appInitializer == null) {
            appInitializer = new AppInitializer();
            appInitializer.initialize(this);

            if (appInitializer.isInitialized()){
            }
        }
    }
}
