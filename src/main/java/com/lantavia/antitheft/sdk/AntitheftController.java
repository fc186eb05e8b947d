package com.lantavia.antitheft.sdk;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.bd.android.shared.AppLog;
import com.bd.android.shared.SharedUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries out the Antitheft features on the device: keeps the cloud registration (client token and
 * remote id) and the feature switches, runs the remote commands (locate, alarm, lock, wipe) and reports
 * the resulting states to the registered listeners.
 */
public final class AntitheftController {

    /** State codes passed to {@link AntitheftManager.StateListener#onStateChanged(int)}. */
    private static final int STATE_LOCATION_SENT = 1;
    private static final int STATE_LOCATION_FAILED = 2;
    private static final int STATE_ALARM_STARTED = 3;
    private static final int STATE_ALARM_STOPPED = 4;
    private static final int STATE_DEVICE_LOCKED = 5;

    private static final String TAG = "AntitheftController";
    private static final String PREFS = "antitheft_controller";
    private static final String KEY_CLIENT_TOKEN = "client_token";
    private static final String KEY_REMOTE_ID = "remote_id";
    private static final String KEY_ALARM = "alarm_enabled";
    private static final String KEY_SIREN = "siren_enabled";
    private static final String KEY_CAMERA = "camera_enabled";
    private static final String KEY_LAST_LOCATION_TIME = "last_location_time";
    /** Host of the bdpush:// command URIs meant for Antitheft. */
    private static final String PUSH_AUTHORITY = "antitheft";

    private static AntitheftController instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final List<AntitheftManager.StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private volatile AntitheftManager.StateListener locationCallback;
    private SharedUtils sharedUtils;
    private MediaPlayer alarmPlayer;

    /** Asset file played by the alarm. */
    public String alarmSound = "beep.mp3";

    private AntitheftController(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AntitheftController init(Context context) {
        if (instance == null) {
            instance = new AntitheftController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Null until {@link #init(Context)} has run.
     */
    public static AntitheftController getInstance() {
        return instance;
    }

    Context getContext() {
        return context;
    }

    public void setSharedUtils(SharedUtils sharedUtils) {
        this.sharedUtils = sharedUtils;
    }

    public void setClientToken(String token) {
        putString(KEY_CLIENT_TOKEN, token);
    }

    public String getClientToken() {
        return prefs.getString(KEY_CLIENT_TOKEN, null);
    }

    public void setRemoteId(String remoteId) {
        putString(KEY_REMOTE_ID, remoteId);
    }

    public String getRemoteId() {
        return prefs.getString(KEY_REMOTE_ID, null);
    }

    public String getPushAuthority() {
        return PUSH_AUTHORITY;
    }

    /**
     * Stops a playing alarm and drops the listeners.
     */
    public void stop() {
        stopAlarm();
        stateListeners.clear();
        locationCallback = null;
    }

    /**
     * Erases the stored registration and settings.
     */
    public void clear() {
        prefs.edit().clear().apply();
    }

    public void addStateListener(AntitheftManager.StateListener listener) {
        if (listener != null) {
            stateListeners.add(listener);
        }
    }

    public void setLocationCallback(AntitheftManager.StateListener callback) {
        locationCallback = callback;
    }

    public void setAlarmEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_ALARM, enabled).apply();
    }

    public void setSirenEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_SIREN, enabled).apply();
    }

    /**
     * Allows or forbids the camera through the device policy; the policy applies only while this
     * app is a device administrator.
     */
    public void setCameraEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_CAMERA, enabled).apply();
        if (isActive()) {
            try {
                devicePolicy().setCameraDisabled(adminComponent(), !enabled);
            } catch (SecurityException e) {
                // The admin policy does not declare disable-camera.
                AppLog.w(TAG, "camera policy refused: " + e.getMessage());
            }
        }
    }

    /**
     * Remote actions need the device administrator rights of Antitheft.
     */
    public boolean isActionAllowed(int actionId) {
        return isActive();
    }

    /**
     * The owner is back in the app: a ringing alarm is stopped.
     */
    public void handleActivity(Activity activity) {
        stopAlarm();
    }

    /**
     * Antitheft is active while this app is a device administrator.
     */
    public boolean isActive() {
        DevicePolicyManager dpm = devicePolicy();
        return dpm != null && dpm.isAdminActive(adminComponent());
    }

    /**
     * Reports an event code to the cloud, off the calling thread.
     */
    public void sendEvent(int event) {
        new Thread(() -> {
            int result = CloudMessageManager.sendEvent(event);
            AppLog.v(TAG, "sendEvent(" + event + ") = " + result);
        }).start();
    }

    public void setLastLocationTime(long time) {
        prefs.edit().putLong(KEY_LAST_LOCATION_TIME, time).apply();
    }

    public void onLocationSent(String location) {
        AppLog.v(TAG, "location sent: " + location);
        notifyLocation(STATE_LOCATION_SENT);
    }

    public void onLocationFailed(int batteryLevel) {
        AppLog.v(TAG, "location failed, battery level " + batteryLevel);
        notifyLocation(STATE_LOCATION_FAILED);
    }

    /**
     * Runs a command received from the cloud. Unknown commands are ignored.
     */
    public void onCommand(String command) {
        if (command == null) {
            return;
        }
        switch (command) {
            case "locate":
                locate();
                break;
            case "alarm":
                startAlarm();
                break;
            case "stop_alarm":
                stopAlarm();
                break;
            case "lock":
                lockDevice();
                break;
            case "wipe":
                wipeDevice();
                break;
            default:
                AppLog.v(TAG, "unknown command " + command);
        }
    }

    /**
     * Takes one location fix and uploads it; the location callback hears whether it was sent.
     */
    public void locate() {
        final LocationProvider provider = LocationProvider.getInstance(context);
        LocationProvider.LocationListener listener = new LocationProvider.LocationListener() {
            @Override
            public void onLocationFix2(Location location) {
                provider.removeListener(this);
                if (location != null && CloudMessageManager.sendLocation(context, location) == 200) {
                    setLastLocationTime(System.currentTimeMillis());
                    onLocationSent(location.toString());
                } else {
                    onLocationFailed(-1);
                }
            }
        };
        provider.addListener(listener);
        if (provider.startTracking() != 0) {
            // A location permission is missing, so no fix will come.
            provider.removeListener(listener);
            onLocationFailed(-1);
        }
    }

    /**
     * Plays the alarm sound in a loop, when the alarm is enabled. With the siren enabled it plays
     * on the alarm stream at full volume.
     */
    public synchronized void startAlarm() {
        if (!prefs.getBoolean(KEY_ALARM, false) || alarmPlayer != null) {
            return;
        }
        boolean siren = prefs.getBoolean(KEY_SIREN, false);
        MediaPlayer player = new MediaPlayer();
        try (AssetFileDescriptor fd = context.getAssets().openFd(alarmSound)) {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(siren ? AudioAttributes.USAGE_ALARM : AudioAttributes.USAGE_NOTIFICATION)
                    .build());
            player.setLooping(true);
            if (siren) {
                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audio != null) {
                    audio.setStreamVolume(AudioManager.STREAM_ALARM, audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
                }
            }
            player.prepare();
            player.start();
            alarmPlayer = player;
            notifyState(STATE_ALARM_STARTED);
        } catch (IOException | RuntimeException e) {
            player.release();
            AppLog.w(TAG, "alarm could not start: " + e.getMessage());
        }
    }

    public synchronized void stopAlarm() {
        if (alarmPlayer != null) {
            alarmPlayer.stop();
            alarmPlayer.release();
            alarmPlayer = null;
            notifyState(STATE_ALARM_STOPPED);
        }
    }

    /**
     * Locks the screen; needs the device administrator rights.
     */
    public void lockDevice() {
        if (isActive()) {
            try {
                devicePolicy().lockNow();
                notifyState(STATE_DEVICE_LOCKED);
            } catch (SecurityException e) {
                // The admin policy does not declare force-lock.
                AppLog.w(TAG, "lock refused: " + e.getMessage());
            }
        }
    }

    /**
     * Erases the device (factory reset); needs the device administrator rights.
     */
    public void wipeDevice() {
        if (isActive()) {
            try {
                devicePolicy().wipeData(0);
            } catch (SecurityException e) {
                // The admin policy does not declare wipe-data.
                AppLog.w(TAG, "wipe refused: " + e.getMessage());
            }
        }
    }

    private void notifyState(int state) {
        for (AntitheftManager.StateListener listener : stateListeners) {
            listener.onStateChanged(state);
        }
    }

    private void notifyLocation(int state) {
        AntitheftManager.StateListener callback = locationCallback;
        if (callback != null) {
            callback.onStateChanged(state);
        }
        notifyState(state);
    }

    private void putString(String key, String value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    private DevicePolicyManager devicePolicy() {
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    private ComponentName adminComponent() {
        return new ComponentName(context, DeviceAdminStatusReceiver.class);
    }
}
