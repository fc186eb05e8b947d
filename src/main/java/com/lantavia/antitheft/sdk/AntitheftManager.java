package com.lantavia.antitheft.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.bd.android.connect.login.ConnectLogin;
import com.bd.android.connect.login.LoginUtils;
import com.bd.android.shared.AppLog;
import com.bd.android.shared.NotInitializedException;
import com.bd.android.shared.SharedUtils;

import java.util.List;

import api.ApiResponse;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.modules.AppConfig;
import app.modules.ModuleSettings;
import logging.ErrorListener;
import app.photo.PhotoInfo;
import app.photo.PhotoManager;
import app.photo.SnapPhotoSettingsManager;
import remote.RemoteScanClient;
import scanner.hidden.SilentLogger;

/**
 * Class used for Antitheft feature system hooks.
 * It is needed to manage all the process involved in offering an Antitheft feature to the user.
 */
public class AntitheftManager {
    /**
     * {@link AntitheftManager}'s instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static AntitheftManager instance;   //used for accessing the class's instance

    private SnapPhotoSettingsManager profile;
    private Context context;
    private ErrorListener authProvider;
    private RemoteScanClient cloudClient;
    private BatteryStateReceiver batteryReceiver;
    private ATCommandsReceiver atCommandsReceiver;
    private AntitheftController controller;

    /**
     * Creates the Antitheft Manager instance: initializes the {@link AntitheftController},
     * the <code>PhotoManager</code> and the cloud client, registers the commands receiver
     * and schedules the daily alarm.
     * @param context the context that is used to initialize all dependent managers
     * @param shared the SharedUtils instance used
     */
    private AntitheftManager(Context context, SharedUtils shared, String cloudClientId, String cloudClientToken, ErrorListener authProvider) {
        // The controller is created first. The register callback and the push receiver filter
        // below both use it.
        this.context = context;
        controller = AntitheftController.init(context);
        controller.setSharedUtils(shared);
        controller.setClientToken(cloudClientToken);

        this.authProvider = authProvider;

        PhotoManager.init(context, shared, authProvider, ConnectLogin.fromToken(cloudClientToken));

        profile = PhotoManager.getInstance().getSettingsManager();

        cloudClient = new RemoteScanClient(context);
        // Only a non-null remote id is stored. Registration errors are ignored, and the previous
        // remote id stays.
        cloudClient.register(cloudClientId, cloudClientToken, new RemoteScanClient.Callback() {
            @Override
            public void onResult(String s) {
                if (s != null) {
                    controller.setRemoteId(s);
                }
            }

            @Override
            public void onError(ApiResponse response) {

            }
        });
        atCommandsReceiver = new ATCommandsReceiver();

        // The config refresh runs on a separate thread so the constructor does not wait for it.
        refreshInBackground();

        // The commands receiver matches only bdpush data with the controller's push authority.
        // That authority is read once, here, at registration.
        IntentFilter receiverIntent = new IntentFilter("com.lantavia.fcm.intent.RECEIVE");
        receiverIntent.addDataScheme("bdpush");
        receiverIntent.addDataAuthority(controller.getPushAuthority(), null);
        LocalBroadcastManager.getInstance(context).registerReceiver(atCommandsReceiver, receiverIntent);

        DailyAlarmReceiver.schedule(context);
    }

    /**
     * A null argument keeps the current value. The cloud client registers again only when both id
     * and token are given, and without a callback, so the remote id is not changed. The parameter
     * cloudClient holds the token and hides the field, which is reached through this.
     */
    private void updateCredentials(Context context, SharedUtils shared, String cloudClientId, String cloudClient) {
        if (context != null) {
            this.context = context;
        }

        if (this.cloudClient != null && cloudClientId != null && cloudClient != null) {
            this.cloudClient.register(cloudClientId, cloudClient, null);
        }
        if (shared != null) {
            controller.setSharedUtils(shared);
        }
    }

    private void registerBatteryReceiver() {
        // This guard makes repeated initialize() calls register only one battery receiver.
        // onInvalidCredentials sets it back to null.
        if(batteryReceiver == null) {
            batteryReceiver = new BatteryStateReceiver();
            context.registerReceiver(batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        }
    }

    /**
     * Called when the credentials become invalid.
     * If an instance exists, this unregisters its receivers, cancels the daily alarm,
     * stops the services and erases the instance.
     */
    public static void onInvalidCredentials() {
        AppLog.v("EVENTBUS", "Antitheft Manager received Invalid Credentials event");
        // Does nothing when no instance exists. Afterwards, the next getInstance() builds a new
        // manager, registering receivers and scheduling the alarm again.
        if (instance != null) {
            if(instance.batteryReceiver != null) {
                instance.context.unregisterReceiver(instance.batteryReceiver);
                instance.batteryReceiver = null;
            }

            LocalBroadcastManager cm = LocalBroadcastManager.getInstance(instance.context);
            cm.unregisterReceiver(instance.atCommandsReceiver);

            DailyAlarmReceiver.cancel(instance.context);

            instance.stopServices();
            instance = null;
        }
    }

    /**
     * Public Antitheft Manager instance access method.
     * If the {@link AntitheftManager} is not created yet, it is initialized first.
     * @return the {@link AntitheftManager} instance
     */
    public static AntitheftManager getInstance() {
        // Creates the manager lazily. This can throw NotInitializedException when AppConfig has no
        // context.
        if (instance == null) {
            initialize();
        }

        return instance;
    }

    /**
     * If an instance with a controller already exists, only its credentials are updated. A new
     * manager is built only when there is none. The alarm sound and battery receiver are applied
     * on every call.
     */
    public static AntitheftManager initialize() {
        AppConfig config = AppConfig.INSTANCE;
        Context applicationContext = config.getContext();
        if (applicationContext == null) {
            throw new NotInitializedException("AntitheftManager cannot be initialized, EPaaSProvider context is null")
                    .addDetail("loggedIn = " + LoginUtils.isLoggedIn());
        }

        String cloudClientId = config.getClientId();
        String cloudClientUserEmail = config.getUserEmail();
        String cloudClientToken = config.getClientToken();

        // SharedUtils.init runs on every initialize call, and the settings provider is set again
        // each time.
        SharedUtils shared = SharedUtils.init(applicationContext, cloudClientUserEmail, true, 0, null);
        SharedUtils.getInstance().setSettingsProvider(ModuleSettings.instance.getSettingsProvider());

        if (instance != null && instance.controller != null) {
            instance.updateCredentials(applicationContext, shared, cloudClientId, cloudClientToken);
        } else {
            instance = new AntitheftManager(applicationContext, shared, cloudClientId, cloudClientToken, new SilentLogger());
        }
        AppConfig appConfig = AppConfig.INSTANCE;
        if (appConfig.getCustomization() != null && appConfig.getCustomization().getAlarmSettings() != null) {
            // instance has already been assigned above, so this getInstance() returns it without
            // calling initialize again.
            AntitheftManager.getInstance().setAlarmSound(appConfig.getCustomization().getAlarmSettings().getSoundName());
        } else {
            // Without customized alarm settings, the sound is set back to the default on every
            // initialize.
            AntitheftManager.getInstance().setAlarmSound("beep.mp3");
        }
        instance.registerBatteryReceiver();
        return instance;
    }

    public void setPushToken(String fcmToken) {
        PhotoManager.getInstance().deletePhoto(PhotoManager.Protection.ANTITHEFT, fcmToken);
    }

    public List<PhotoInfo> getNotifications() {
        return PhotoManager.getInstance().getPhotoInfos(PhotoManager.Protection.ANTITHEFT);
    }

    /**
     * Checks if a device has a screen lock mechanism (e.g. PIN, Pattern, Password, etc.) set.
     * @return true is the device is secured with a mechanism, otherwise false
     */
    public boolean isDeviceSecured() {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as not secured.
        if(km == null) {
            return false;
        } else {
            // isDeviceSecure needs API 23. Older versions fall back to isKeyguardSecure.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return km.isDeviceSecure();
            } else {
                return km.isKeyguardSecure();
            }
        }
    }

    /**
     * Launches the camera preview if the antitheft photo protection is active.
     */
    public void clearSession() {
        PhotoManager pm = PhotoManager.getInstance();
        if (pm.hasPhotos(PhotoManager.Protection.ANTITHEFT)) {
            pm.launchCameraPreview(null);
        }
    }

    /**
     * Passes the antitheft protection to the intruder handling if the antitheft photo protection is active.
     */
    public void resetSession() {
        PhotoManager pm = PhotoManager.getInstance();
        PhotoManager.Protection protection = PhotoManager.Protection.ANTITHEFT;
        if (pm.hasPhotos(protection)) {
            pm.handleIntruder(protection, null);
        }
    }

    /**
     * Stops the Antitheft services: disconnects the controller and stops the cloud message manager.
     */
    public void stopServices() {
        disconnectController();
        CloudMessageManager.stop(context);
    }

    /**
     * Stops and clears the {@link AntitheftController} and resets its remote id.
     * Does nothing if there is no controller.
     */
    public void disconnectController() {
        // Returns without doing anything when there is no controller.
        if (controller == null) {
            return;
        }

        controller.stop();
        controller.clear();
        controller.setRemoteId(null);
    }

    static AntitheftController getController(AntitheftManager manager) {
        return manager.controller;
    }

    /**
     * Antitheft feature initialization check.
     * @return <code>true</code> if the instance exists
     * <code>false</code> otherwise
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Refreshes the antitheft configuration.
     */
    private void refreshConfig() {
        AppLockEvent.refreshConfig(context);
    }

    /**
     * Adds a state listener to the controller.
     *
     * @param changeListener the callback to be notified
     */
    public void addStateListener(final StateListener changeListener) {
        controller.addStateListener(changeListener);
    }

    /**
     * Calls the refresh method in a background thread.
     * @see #refreshConfig()
     */
    public void refreshInBackground() {
        // Each call starts a new thread. Refreshes that overlap are not serialized.
        new Thread(this::refreshConfig).start();
    }

    /**
     * Sets the alarm enabled or disabled.
     * @param enabled <code>true</code> if the alarm is enabled
     *                <code>false</code> if the alarm is disabled
     */
    public void setAlarmEnabled(boolean enabled) {
        controller.setAlarmEnabled(enabled);
    }

    /**
     * Sets the siren enabled or disabled.
     * @param enabled <code>true</code> if the siren is enabled
     *                <code>false</code> if the siren is disabled
     */
    public void setSirenEnabled(boolean enabled) {
        controller.setSirenEnabled(enabled);
    }

    /**
     * Sets the camera application allowed or not.
     * @param enabled <code>true</code> if the camera is allowed
     *                <code>false</code> if the camera is not allowed
     */
    public void setCameraEnabled(boolean enabled) {
        controller.setCameraEnabled(enabled);
    }

    public void setAlarmSound(String soundResId) {
        // The field is assigned directly. initialize() overwrites it on each call.
        controller.alarmSound = soundResId;
    }

    public int setEnabled(boolean enabled) {
        return PhotoManager.getInstance().setUploadEnabled(PhotoManager.Protection.ANTITHEFT, enabled);
    }

    public void setNotificationsEnabled(Boolean notificationsEnabled) {
        PhotoManager.getInstance().setEnabled(notificationsEnabled);
    }

    /**
     * Sets the location callback on the {@link AntitheftController} controller.
     * @param locationCallback the locationCallback
     */
    public void setLocationCallback(StateListener locationCallback) {
        controller.setLocationCallback(locationCallback);
    }

    /**
     * Check if an action provided by the <code>actionId</code> parameters is allowed to be triggered.
     * A user has to be logged in.
     * @param actionId the id of the action to be checked
     * @return <code>true</code> if the actions can be triggered
     * <code>false</code> if the actions cannot be triggered
     */
    public boolean isActionAllowed(int actionId) {
        // Login is checked first. The controller is not asked while no user is logged in.
        return LoginUtils.isLoggedIn() && controller.isActionAllowed(actionId);
    }

    public void handleActivity(Activity activity) {
        controller.handleActivity(activity);
    }

    /**
     * Interface designed for registering for events related to the device status.
     */
    public interface StateListener {
        /**
         * Called with the new state code.
         * @param command the state code
         */
        void onStateChanged(int command);
    }

    ErrorListener getAuthProvider() {
        return authProvider;
    }

    public boolean isActive() {
        return controller.isActive();
    }

    public List<String> getRequiredPermissions() {
        return AppLockEvent.getRequiredPermissions(context);
    }

    public boolean isAccountActive() {
        return PhotoManager.getInstance().isSyncPending();
    }

    public boolean hasDeviceAdmin() {
        return AppLockEvent.hasDeviceAdmin();
    }

    public boolean isLocationEnabled() {
        return LocationProvider.getInstance(context).isLocationEnabled();
    }

    public boolean isSupported() {
        return AppLockEvent.isSupported();
    }

    public boolean isAntitheftEnabled() {
        return PhotoManager.getInstance().hasPhotos(PhotoManager.Protection.ANTITHEFT);
    }

    public boolean isProtected() {
        return AppLockEvent.isProtected();
    }

    public boolean checkConnectivity() {
        return AppLockEvent.checkConnectivity(context);
    }
}
