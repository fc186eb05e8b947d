/*
 * Sets up the application process: each of three named auxiliary processes loads the config and
 * starts only its own services, while the main process goes on to configure crash reporting,
 * analytics, notification channels, push messaging, receivers, update checks and the wearable
 * client. Login state read from PushClient.INSTANCE decides which account work runs at startup,
 * and EventBus login, logout and invalid-credential events later register or remove the
 * account-privacy receiver. That receiver turns the ordered broadcast sent from the push handler
 * into one of two notifications. The Google API client connects at startup, and a connection with
 * wearable nodes refreshes scan results through the preferences object.
 */
package com.lantavia.security;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.multidex.MultiDexApplication;

import app.CrashlyticsLogger;
import app.IntentFactory;
import app.ReferrerHandler;
import app.ServiceLocator;
import app.StartupHelper;
import com.bd.android.shared.AppLog;
import com.bd.android.shared.SharedUtils;
import com.bd.android.shared.SharedUtils2;
import com.bd.android.shared.scheduler.JobScheduler;
import com.lantavia.scanner.server.BDFalxService;
import com.lantavia.security.antimalware.explainable_detections.LanguageChangeReceiver;
import com.lantavia.security.ec.Analytics;
import com.lantavia.security.material.ScreensRepository;
import com.lantavia.security.material.cards.upsell.zenvoto.ZenvotoReceiver;
import com.lantavia.security.receivers.DismissNotificationReceiver;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ssd.android.vipre.R;

import accountprivacy.AccountPrivacyFragment;

import applock.AppLockService;

import app.cards.CardManager;

import app.notifications.NotificationChannelHelper;

import time.Clock;

import api.ConnectApi;

import events.InvalidCredentialsEvent;
import events.LoginEvent;
import events.LogoutEvent;

import app.hooks.ModuleHooks;
import app.hooks.NoOpHooks;

import app.lambada2.LambadaManager;

import app.nativeloader.FalxmlModule;
import app.nativeloader.NativeModule.ModuleRegistry;

import notification.ProtectionStateReportKt;

import notifications.NotificationBuilder;

import nsd.NsdRegistrar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui2.SharedPrefs;

import app.notify.PushClient;

import remoteconfig.RemoteConfigManager;

import com.google.android.gms.wearable.NodeApi;

import services.DefaultServiceHelper;
import services.ServiceHelper;

import app.account.AccountFacade;

import startup.StartupController;

import subscription.SubscriptionSetup;

import app.threat.AntimalwareHelper;

import app.ui.ToggleViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public class BDApplication extends MultiDexApplication implements GoogleApiClient.ConnectionCallbacks {

    /**
     * Static hook around the base context and startup. It starts as NoOpHooks and is used in
     * attachBaseContext, onConfigurationChanged, onCreate and the version-change branch.
     */
    private static ModuleHooks lifecycleHook = new NoOpHooks();
    /**
     * Set in onCreate before any other startup step, so static users such as
     * isBatteryOptimizationIgnored and the account-privacy receiver need onCreate to have run.
     */
    public static BDApplication instance;
    /**
     * Built and connected at the end of the main-process startup; onConnected uses it to query the
     * connected wearable nodes.
     */
    public static GoogleApiClient googleApiClient;
    public static CrashlyticsLogger errorHandler = new CrashlyticsLogger();
    private static ToggleViewModel sharedViewModel = null;
    /**
     * Owned by the application, so the shared view model it holds is kept for the life of the
     * process, not tied to any activity.
     */
    private final ViewModelStore sharedViewModelStore = new ViewModelStore();

    public boolean ready = false;
    public boolean initialized = false;
    /**
     * Assigned from ServiceLocator only on the main-process path of onCreate and stays null in the
     * auxiliary processes.
     */
    private PasswordManager settings = null;
    /**
     * Started only in the second auxiliary process branch of onCreate.
     */
    private ServiceHelper serviceHelper = new DefaultServiceHelper();
    private BroadcastReceiver accountPrivacyReceiver;
    public String affectedFeatures = "AFFECTED_FEATURES";

    @Override
    public void onConnected(Bundle bundle) {
        // The node query is asynchronous; its result arrives later in handleScanResults.
        Wearable.NodeApi.getConnectedNodes(googleApiClient).setResultCallback(this::handleScanResults);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Refreshes scan results only when at least one wearable node is connected; a null or empty
     * node list does nothing. It relies on settings, which onCreate assigns before the client
     * connects.
     */
    private void handleScanResults(NodeApi.GetConnectedNodesResult a) {
        if (a.getNodes() != null && a.getNodes().size() != 0) {
            settings.refreshScanResults();
        }
    }

    public ToggleViewModel getSharedViewModel(ViewModelStoreOwner activity) {
        // The view model is static and created once, in a store owned by the application. Later
        // calls return that same instance whatever activity they pass.
        if (sharedViewModel == null) {
            sharedViewModel = new ViewModelProvider(sharedViewModelStore,
                    ViewModelProvider.AndroidViewModelFactory.getInstance(this)).get(ToggleViewModel.class);
        }
        return sharedViewModel;
    }

    /**
     * Reads AppConfig.hasCrashlytics, so each caller loads the config first. An empty or null user
     * identifier leaves the Crashlytics user id unset.
     */
    void initCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(AppConfig.hasCrashlytics);
        String userId = AppLog.getUserIdentifier(this, false);
        if (!TextUtils.isEmpty(userId)) {
            FirebaseCrashlytics.getInstance().setUserId(userId);
        }
    }

    /**
     * Below API 23 there are no battery optimisations to exempt from, so it reports true. Reads
     * the static instance and so needs onCreate to have run.
     */
    public boolean isBatteryOptimizationIgnored() {
        PowerManager pm = (PowerManager) (instance.getApplicationContext()).getSystemService(Context.POWER_SERVICE);
        String packageName = instance.getApplicationContext().getPackageName();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return pm.isIgnoringBatteryOptimizations(packageName);
        } else return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Wraps the application itself again after a configuration change, so the hook can reapply
        // its context changes; the returned context is not used.
        lifecycleHook.wrapContext(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        String processName;
        // With no resources it returns before super.onCreate, so none of the startup below runs.
        if (getResources() == null) {
            return;
        }
        super.onCreate();
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        instance = this;

        Analytics.init(instance);

        // auxiliary processes only initialise what they need and stop here
        List<ActivityManager.RunningAppProcessInfo> runningApps = am == null ? null : am.getRunningAppProcesses();
        if (runningApps != null) {
            // The current process is found by matching its pid among the running processes. If the
            // list is null, or no name matches a branch below, the full main-process startup runs.
            int pid = android.os.Process.myPid();

            for (ActivityManager.RunningAppProcessInfo info : runningApps) {
                if (info.pid == pid) {
                    processName = info.processName;
                    AppLog.log("VPN_TAG", processName);

                    // Each auxiliary branch loads the config itself, because the main path that
                    // does so is never reached in these processes.
                    if (!TextUtils.isEmpty(processName) && processName.equals("com.ssd.android.vipre:lmbApkScanner")) {
                        AppConfig.loadConfig(this);
                        if (AppConfig.hasCrashlytics) {
                            AppLockService.start(this);
                        }

                        initCrashlytics();
                        // Exceptions reported by LambadaManager in this process go to the shared
                        // Crashlytics logger.
                        LambadaManager.registerObserver(e -> logException(e));
                        return;
                    } else if (!TextUtils.isEmpty(processName) && processName.equals("com.ssd.android.vipre:caketube")) {
                        AppConfig.loadConfig(this);
                        serviceHelper.start(this);
                        return;
                    } else if (!TextUtils.isEmpty(processName) && processName.equals("com.ssd.android.vipre:scanner")) {
                        AppLog.setDebugMode(false);
                        AppConfig.loadConfig(this);

                        if (AppConfig.hasCrashlytics) {
                            AppLockService.start(this);
                        }
                        initCrashlytics();
                        ConnectApi.init(this, AppConfig.clientId);
                        // The scanner process sets its own logger and registers the native module
                        // it needs, then stops before any account or UI setup.
                        BDFalxService.setErrorLogger(new CrashlyticsLogger());
                        FalxmlModule m = new FalxmlModule();
                        ModuleRegistry.register(m);
                        return;
                    }
                }
            }
        }

        ReferrerHandler.instance.connect(this);

        AppLog.setDebugMode(false);

        JobScheduler.getInstance(this).schedule(new CrashlyticsLogger());
        // Remote config is initialised here, but its fetch is posted to the main looper below.
        // onCreate runs on that thread, so the fetch cannot start until onCreate has returned.
        RemoteConfigManager.init(this);

        new Handler(getMainLooper()).postDelayed(this::stopBackgroundTasks, 10);
        AppConfig.loadConfig(this);

        initCrashlytics();

        registerLocaleChangeReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26, and the channel-block receiver is
            // registered only from API 28.
            NotificationChannelHelper.INSTANCE.createNotificationChannels2(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                NotificationChannelHelper.INSTANCE.registerChannelBlockReceiver(instance);
            }
        }

        // Registered on the default bus so the three @Subscribe handlers below receive login,
        // logout and invalid-credential events on the main thread.
        EventBus.getDefault().register(this);
        settings = ServiceLocator.getPreferences();

        if (!AppConfig.hasAnalytics) {
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);
        } else {
            // The event SDK: its store, its batch sync and the app events it reports.
            analytics.EventManager.init(this, analytics.EventManager.getDefaultSensorId());
            new analytics.EventManager();
        }

        AppLog.getUserIdentifier(this, false);

        // A system install with free scan enabled replaces the stored notification flags with a
        // fixed value before they are passed to SharedUtils.
        int noti = settings.getNotificationFlags();
        int bdNoti = noti;
        if (SharedUtils2.isSystemApp(this, getPackageName()) && AppConfig.hasFreeScan)
            bdNoti = 16414;

        SharedUtils.init(instance, AppConfig.clientId, true, bdNoti, new CrashlyticsLogger());
        SharedUtils2.setStatusListener(errorHandler);

        SubscriptionSetup.init(this);
        AntimalwareHelper.init(this);

        // The push client is built here, before every PushClient.INSTANCE use below.
        new PushClient.Builder(this.getApplicationContext(), AppConfig.partnerId, AppConfig.connectAppId, AppConfig.fcmSenderId, AppConfig.clientId)
                .setNotification(NotificationBuilder.create(instance, R.color.notification_icon_color).build(), 9999)
                .setSound("beep.mp3")
                .setEnabled(false)
                .build();
        // A finished leak check of the account privacy module goes to the account-privacy
        // receiver as its ordered broadcast: 161 new leaks found, 162 none.
        PushClient.INSTANCE.configure(event -> {
            // Only EnabledResult events lead to a broadcast; any other event is ignored and Unit
            // is returned, as the Kotlin callback requires.
            if (event instanceof account.privacy.AccountCommand.EnabledResult) {
                boolean newLeaks = ((account.privacy.AccountCommand.EnabledResult) event).isEnabled();
                // The action is the AccountPrivacyFragment class name and the package is this app,
                // matching the filter of the receiver registered in
                // registerAccountPrivacyReceiver. If that receiver is not registered, nothing is
                // shown.
                sendOrderedBroadcast(new Intent(AccountPrivacyFragment.class.getName()).setPackage(getPackageName())
                        .putExtra("type", newLeaks ? 161 : 162), null);
            }
            return kotlin.Unit.INSTANCE;
        });
        // The shortcuts follow the subscription states, which the subscription service started
        // just above reports.
        StartupHelper.init(this);

        app.init.AppInitializer.init(this);
        // App anomaly detection follows the subscription state from here (started while it is active).
        ServiceLocator.getBehaviouralRepository();
        com.lantavia.security.websecurity.WebSecurityReceiver.register(this);
        com.lantavia.security.applock.NotificationIntruderReceiver.register(this);
        com.lantavia.security.applock.ForegroundPackageChangedReceiver.register(this);
        new app.trust.CommandHandler().register();
        com.lantavia.websecurity.WebSecurityManager.getInstance().refresh();

        // When the version comparison returns 2, pending analytics are sent and the stored version
        // synced if SharedUtils2 is available. Then either the account data is refreshed for a
        // logged-in user or the hook's shutdown runs.
        if (SharedUtils2.compareAppVersion(this) == 2) {
            if (SharedUtils2.isAvailable()) {
                Analytics.getInstance().sendPending();
                SharedUtils2.syncVersion(this);
            }

            AccountFacade account = PushClient.INSTANCE;
            if (account.isLoggedIn()) {
                CardManager.clearLegacyCards(new SharedPrefs(this));
                settings.initSettings();
                settings.refreshSettings();
                // The cloud client refresh is passed true and no callback.
                ServiceLocator.getCloudClient().refresh(true, null);
            } else {
                lifecycleHook.onShutdown(this);
            }
        }

        // A user already logged in at startup gets the same receiver registration and
        // notification-settings sync that onLogin performs, plus an unlocked app-lock state.
        if (PushClient.INSTANCE.isLoggedIn()) {
            AppLockEvent.setLocked(false);
            registerAccountPrivacyReceiver();
            NotificationChannelHelper.INSTANCE.syncNotificationSettings(this);
            AppLog.log("EVENTBUS", "BDApplication posted a Login event");
        }

        // The update check is scheduled or cancelled on every start, so a config change takes
        // effect at the next launch.
        if (AppConfig.checkForUpdates) {
            UpdateChecker.schedule(this);
        } else {
            UpdateChecker.cancel(this);
        }

        AccountStatusReceiver.init(this);
        DismissNotificationReceiver.init(this);
        ServiceLocator.getUsageTracker(this).registerStateListener();

        // Runs after AccountStatusReceiver.init, so its scheduleCheck and cancelCheck calls come
        // after that setup.
        scheduleAccountStatusCheck();

        // The new client is stored in the static field first, then connected if the builder did
        // not already report it connected. Connection callbacks go to onConnected.
        if (!(googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .build()).isConnected()) {
            googleApiClient.connect();
        }

        lifecycleHook.onInit(this);
        initSharedModules();

        ZenvotoReceiver.register(this, new CrashlyticsLogger());
        // The initial protection state is reported only for a logged-in user whose setup is not
        // complete.
        if (PushClient.INSTANCE.isLoggedIn() && !settings.isSetupComplete()) {
            ProtectionStateReportKt.reportInitialSetting();
        }

        // Without the dark-mode feature the theme is forced to light whatever the stored theme
        // mode is.
        if (AppConfig.hasDarkMode)
            AppCompatDelegate.setDefaultNightMode(settings.getThemeMode());
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Every context the application is built on passes through the hook first, before any
        // resources are read.
        super.attachBaseContext(lifecycleHook.wrapContext(base));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvalidCredentials(InvalidCredentialsEvent event) {
        AppLog.log("EVENTBUS", "BDApplication received Invalid Credentials event");
        NetworkInfo2.setNetworkState(this, true, 0);
        ScreensRepository.getInstance().navigateToTag("LOGIN");

        onLogout(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NewApi")
    public void onLogin(LoginEvent event) {
        AppLog.log("EVENTBUS", "BDApplication received Login event");
        registerAccountPrivacyReceiver();
        NotificationChannelHelper.INSTANCE.syncNotificationSettings(this);
        settings.refreshSettings();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        AppLog.log("EVENTBUS", "BDApplication received Logout event");
        // The app-lock reset is posted to the main looper, so it runs after this handler and the
        // rest of the logout steps.
        new Handler(getMainLooper()).post(AppLockEvent::reset);
        unregisterAccountPrivacyReceiver();
        // The startup controller is reset with true.
        StartupController.INSTANCE.reset(this, true);
    }

    private void registerLocaleChangeReceiver() {
        // The receiver instance is not kept, so it stays registered for the life of the process.
        registerReceiver(new LanguageChangeReceiver(), new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    private static void logException(Exception e) {
        errorHandler.logException(e);
    }

    /**
     * Registers one product id for the app, or two when the VPN feature is on, together with the
     * shared error handler.
     */
    private void initSharedModules() {
        List<String> products = new ArrayList<>();
        products.add(AppConfig.appFullId);
        if (AppConfig.hasVpn) {
            products.add(AppConfig.vpnAppFullId);
        }
        NsdRegistrar.register(
                this,
                products,
                errorHandler
        );
    }

    /**
     * Only fetches remote config; onCreate posts it 10 ms after startup so it runs once onCreate
     * has finished.
     */
    private void stopBackgroundTasks() {
        RemoteConfigManager.fetch(getApplicationContext());
    }

    /**
     * The null check keeps one registration at a time. onCreate and onLogin can both call this,
     * and a second receiver would show each notification twice.
     */
    private void registerAccountPrivacyReceiver() {
        if (accountPrivacyReceiver == null) {
            accountPrivacyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (context == null || intent == null) {
                        return;
                    }
                    // A missing type gives -1, and -1 or any value other than 161 and 162 reaches
                    // the default case and throws.
                    int type = intent.getIntExtra("type", -1);
                    switch (type) {
                        case 161: {
                            Intent openIntent = IntentFactory.createMainIntent(instance,
                                    R.id.navigation_more, R.id.feature_accountprivacy, "notification_leaks_found");
                            openIntent.putExtra("type", type);
                            // The request code 1300 is also the notification id, so the leaks
                            // notification and its open intent stay apart from the scan-completed
                            // pair that uses 1301.
                            PendingIntent openPI = PendingIntent.getActivity(BDApplication.this, 1300, openIntent, AppConfig.PendingIntentFlags.mutableFlag);
                            PendingIntent dismiss = DismissNotificationReceiver.getDismissIntent(context, "account_privacy", "leaks_found");
                            // Shown on the HIGH_PRIORITY channel, while the scan-completed case
                            // below uses the PRIVACY channel.
                            NotificationBuilder.show(BDApplication.this, "HIGH_PRIORITY",
                                    1300,
                                    context.getString(R.string.overflow_title),
                                    getString(R.string.account_privacy_new_leaks_notification_description),
                                    R.drawable.notification_app_logo, R.color.notification_icon_color, true,
                                    false, false, openPI, dismiss);
                            // Each shown notification is logged as an analytics event with the
                            // same feature and action names as its dismiss intent.
                            Analytics.getInstance().logEvent("account_privacy", "leaks_found", "shown", false);
                            break;
                        }
                        case 162: {
                            Intent openIntent = IntentFactory.createMainIntent(instance,
                                    R.id.navigation_more, R.id.feature_accountprivacy, "notification_scan_completed");
                            openIntent.putExtra("type", type);
                            PendingIntent openPI = PendingIntent.getActivity(BDApplication.this,
                                    1301,
                                    openIntent, AppConfig.PendingIntentFlags.mutableFlag);
                            PendingIntent dismiss = DismissNotificationReceiver.getDismissIntent(context, "account_privacy", "scan_complete");
                            NotificationBuilder.show(BDApplication.this, "PRIVACY", 1301,
                                    context.getString(R.string.overflow_title),
                                    getString(R.string.account_privacy_scan_completed_notification_description),
                                    R.drawable.notification_app_logo, R.color.notification_icon_color, true, false, false, openPI, dismiss);

                            Analytics.getInstance().logEvent("account_privacy", "scan_complete", "shown", false);
                            break;
                        }
                        default: {
                            throw new IllegalStateException("Unexpected value: " + type);
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter(AccountPrivacyFragment.class.getName());
            // Registered as not exported, so only broadcasts from inside the app, such as the one
            // sent from the push handler, reach it.
            ContextCompat.registerReceiver(this, accountPrivacyReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Clearing the field after unregistering lets the next login create and register a fresh
     * receiver, and makes a second logout do nothing.
     */
    private void unregisterAccountPrivacyReceiver() {
        if (accountPrivacyReceiver != null) {
            unregisterReceiver(accountPrivacyReceiver);
            accountPrivacyReceiver = null;
        }
    }

    /**
     * Only runs for a logged-out user. When SharedUtils2.isNotUpdated is false, the check is
     * cancelled only for an unregistered user; when it is true, the install age and registration
     * decide.
     */
    private void scheduleAccountStatusCheck() {
        AccountFacade account = PushClient.INSTANCE;

        if (account.isLoggedIn()) {
            return;
        }

        if (!SharedUtils2.isNotUpdated(this)) {
            if (!ServiceLocator.getPreferences().isRegistered())
                AccountStatusReceiver.cancelCheck(this);
        } else {
            long installationTime = SharedUtils2.getFirstInstallTime(this);

            // Long.MIN_VALUE means no install time is known, and then the check is neither
            // scheduled nor cancelled.
            if (installationTime != Long.MIN_VALUE) {
                long currentTime = Clock.now();
                long difference = currentTime - installationTime;
                // toDays truncates, so more than one day means at least two full days: 47 hours
                // gives 1 and cancels, while 48 hours gives 2 and schedules for a registered user.
                if (TimeUnit.MILLISECONDS.toDays(difference) > 1
                        && ServiceLocator.getPreferences().isRegistered()) {
                    AccountStatusReceiver.scheduleCheck(this);
                } else {
                    AccountStatusReceiver.cancelCheck(this);
                }
            }
        }
    }
}
