/*
 * Application object that wires the app to its phone API. On create it initialises preferences and
 * tracking, and it builds the settings and the navigator for the base application. On first
 * initialisation it creates the user session and binds APIService. Most getters wrap the matching
 * interface of Phone.instance(); others expose the session, the connection flag and sounds. Logout
 * clears contacts, favorites, cached API data, saved preferences and the session, and can wipe
 * saved credentials. After logout, getUserSession returns null until createUserSession runs again.
 */
package com.mimevan.android;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.mimevan.android.activities.SplashActivity_;
import com.mimevan.android.account.analytics.screens.NavigationFacade;
import com.mimevan.android.account.analytics.tracking.FacebookCallSmsTracker;
import com.mimevan.android.statements.StatementCacheManager;
import com.mimevan.android.call.DisplaySettings;
import com.mimevan.android.call.ProfileSaveCallback;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.application.AppNavigator;
import com.mimevan.android.common.application.AppSettings2;
import com.mimevan.android.common.application.AppSettings2.ApiConfig;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.model.PhoneNumberInterpreter;
import com.mimevan.android.common.model.ProductType;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.android.common.services2.SoundPlayer;
import com.mimevan.android.service.APIService;
import com.mimevan.android.service.events.ConnectionState;
import com.mimevan.android.service.events.ServiceEvent;
import com.mimevan.api.IAnalytics;
import com.mimevan.api.ICredits;
import com.mimevan.api.IFeatures;
import com.mimevan.api.ILoginHelper;
import com.mimevan.api.IReseller;
import com.mimevan.api.IStore;
import com.mimevan.api.Money;
import com.mimevan.api.phone.Analytics;
import com.mimevan.api.phone.Credits;
import com.mimevan.api.phone.Features;
import com.mimevan.api.phone.LoginHelper;
import com.mimevan.api.phone.Phone;
import com.mimevan.api.phone.PhoneNumber;
import com.mimevan.api.phone.Reseller;
import com.mimevan.api.phone.SoundEffects;
import com.mimevan.api.phone.Store;

import java.util.Arrays;
import java.util.List;

public class MimevanApplication extends BaseApplication {

    private final String TAG = MimevanApplication.class.getName();
    private UserSession account;
    private APIService apiService;
    private boolean connected = false;
    private LocalizedStrings resourceHelper;

    /**
     * Returns the generated MimevanApp_ singleton, so static helpers can reach the application
     * without a Context.
     */
    public static MimevanApplication getApp() {
        return MimevanApp_.getInstance();
    }

    private void playRawSound(int resid) {
        SoundPlayer.getInstance().playSound(resid);
    }

    @NonNull
    private List<String> getSupportedLanguages() {
        // Fixed list of eight language codes passed to AppSettings2.
        return Arrays.asList("en", "tr", "ar", "fr", "in", "bn", "ur", "es");
    }
    @NonNull
    private ApiConfig buildApiConfig() {
        final boolean dbGreenDao = true;
        return new ApiConfig(
                "CHAT_APP_ID_PLACEHOLDER",
                0,
                "CHAT_REST_APP_ID_PLACEHOLDER",
                0,
                "PUSH_APP_ID_PLACEHOLDER",
                getString(R.string.gcm_defaultSenderId), dbGreenDao
        );
    }

    /**
     * Removes the saved subscription index and the saved rates and billing currencies.
     */
    private void clearSavedPreferences() {
        DisplaySettings displaySettings = new DisplaySettings(this);
        ProfileSaveCallback notifications = new ProfileSaveCallback();
        displaySettings.getPreferences().getDisplaySubscriptionIndex().remove();
        notifications.getPreferences().getRatesCurrency().remove();
        notifications.getPreferences().getBillingCurrency().remove();
    }

    /**
     * account is set to null after release, so getUserSession, getBalance and FavoritesManager's
     * isLoggedIn check all see no session afterwards.
     */
    private void performLogout() {
        Log.d(TAG, "App logout");
        ContactsManager.getInstance().clearAll();
        FavoritesManager.getInstance().clear();
        getAppApi().clearCache();
        setConnected(false);

        if (account != null) {
            Log.d(TAG, "User clear");
            account.release();
            account = null;
        }
    }

    /**
     * Always posts the runnable, so it runs later even when called on the main thread.
     */
    public void runOnUiThread(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public void onLogin(String username) {
    }

    /**
     * With keepCredentials false, the stored username becomes empty and the password null.
     */
    public void logout(boolean keepCredentials) {
        Log.d(TAG, "Called logout");
        setConnectionState(ConnectionState.OFFLINE);
        clearSavedPreferences();
        performLogout();
        if (!keepCredentials) {
            UserPrefs.getInstance4().saveCredentials("", null);
        }
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "APP onCreate");
        // UserPrefs is set up before super.onCreate(), so its singleton exists before any
        // base-class start-up runs. init does nothing if the instance already exists.
        UserPrefs.init(this);
        super.onCreate();

        NavigationFacade.createInstance();
        FacebookCallSmsTracker.initTracker();
        Log.i(TAG, "APP CREATED");
    }

    public void createUserSession() {
        account = new UserSession(getAppContext(), Phone.instance());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        setConnectionState(ConnectionState.OFFLINE);
    }

    @Override
    public IFeatures getFeatures() {
        return Features.getInterface(Phone.instance());
    }

    /**
     * Every call broadcasts "connection_state_changed", even when the value doesn't change.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
        BaseBroadcastReceiver.sendBroadcast(new Intent("connection_state_changed"));
    }

    public void setConnectionState(ConnectionState state) {
        if (apiService != null) {
        }
    }

    public void sendServiceEvent(ServiceEvent msg) {
        // Events sent before the service is bound, or after it disconnects, are dropped.
        if (apiService != null) {
            apiService.getEventDispatcher().dispatch(msg);
        }
    }

    protected void bindApiService() {
        // Binds at most once: it needs isInitialized() and skips when apiService is already set.
        // apiService stays null until onServiceConnected runs asynchronously, so callers of
        // getApiService must handle null.
        if (isInitialized() && apiService == null) {
            Log.i(TAG, "binding service");
            Intent intent = new Intent(this, APIService.class);

            ServiceConnection serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder service) {
                    Log.i(TAG, "onServiceConnected");
                    APIService.ServiceBinder binder = (APIService.ServiceBinder) service;
                    apiService = binder.getService();

                    // Tells receivers that the service is now available.
                    BaseBroadcastReceiver.sendBroadcast(new Intent("com.mimevan.common._SERVICE_CONNECTED"));
                }

                @Override
                public void onServiceDisconnected(ComponentName arg0) {
                    Log.i(TAG, "onServiceDisconnected");
                    apiService = null;
                }
            };

            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected AppSettings2 createSettings() {
        ApiConfig apiConfig = buildApiConfig();
        return new AppSettings2(
            false,
            "7.3.33",
            getString(R.string.app_name),
            "mimevan-android",
            "Voip",
            "/Mimevan",
            getSupportedLanguages(),
            "mimevan",
            SplashActivity_.class,
            ProductType.VOIP,
            false,
            "voip",
            R.drawable.ic_logo_mimevan_48dp,
            apiConfig
        );
    }

    public LocalizedStrings getResourceHelper() {
        // Created lazily and dropped in onConfigurationChanged, so the next call builds it for the
        // new configuration.
        if (resourceHelper == null) {
            resourceHelper = new LocalizedStrings(this);
        }
        return resourceHelper;
    }

    public UserSession getUserSession() {
        return account;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isLoggedIn() {
        return AccountManager2.getInstance().isLoggedIn();
    }

    public boolean isOnline() {
        return AccountManager2.getInstance().isOnline();
    }

    public APIService getApiService() {
        return apiService;
    }

    public void playBrandedMomentSound() {
        playRawSound(R.raw.brandedmoment);
    }

    public void playEndCallSound() {
        playRawSound(R.raw.endccall);
    }

    public void playNotificationSound() {
        playRawSound(R.raw.notificationb);
    }

    public void playErrorSound() {
        playRawSound(R.raw.errormmessage);
    }

    public void playCallBusySound() {
        playRawSound(R.raw.callbusy);
    }

    @Nullable
    @Override
    public Money getBalance() {
        UserSession account = getUserSession();
        // Null when no session exists, for example after logout.
        return account == null ? null : account.getBalance();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resourceHelper = null;
    }

    @Override
    public ILoginHelper getLoginHelper() {
        return LoginHelper.getInterface(Phone.instance());
    }

    @NonNull
    @Override
    protected AppNavigator createNavigator() {
        return new LoginFlowHandler();
    }

    public IAnalytics getAnalytics() {
        return Analytics.getInterface(Phone.instance());
    }

    public CallAudioController getAudio() {
        // Builds a new controller on each call.
        return new CallAudioController(Phone.instance().speakers(), SoundEffects
                .getInterface(Phone.instance()));
    }

    @Override
    public PhoneNumberInterpreter getDataModule() {
        return new PhoneNumberInterpreter(PhoneNumber.getInterface(Phone.instance()));
    }

    @Override
    public IReseller getReseller() {
        return Reseller.getInterface(Phone.instance());
    }

    @Override
    public ICredits getCredits() {
        return Credits.getInterface(Phone.instance());
    }

    @Override
    public IStore getStore() {
        return Store.getInterface(Phone.instance());
    }

    @Override
    public synchronized void initializeAppInitializer() {
        // synchronized together with the isInitialized() check makes this body run once. super
        // runs first, and bindApiService below binds only when isInitialized() returns true.
        if (!isInitialized()) {
            super.initializeAppInitializer();
            Log.i(TAG, "initApi");

            MimevanApp_.getInstance().createUserSession();
            bindApiService();
            StatementCacheManager.initialize();
        }
    }
}
