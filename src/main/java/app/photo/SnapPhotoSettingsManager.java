/*
 * Stores snap-photo settings and captured-photo lists in one SharedPreferences file, with separate
 * keys for the APPLOCK and ANTITHEFT protections. initialize() builds a process-wide singleton and
 * records the given config JSON as the connect source that peekConnectSource() hands out;
 * requireInstance() throws until initialize() has run. Photo lists are kept as Gson JSON strings
 * and decoded afresh on each read, so a caller edits a copy and must pass it back to savePhotos()
 * to keep the change. Most methods lock the manager object, while initialize, requireInstance and
 * clearAll lock the shared static lock.
 */
package app.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bd.android.shared.NotInitializedException;
import com.bd.android.shared.SharedUtils;
import com.google.gson.Gson;

import kotlin.Unit;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import kotlin.NoWhenBranchMatchedException;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SnapPhotoSettingsManager {
    /**
     * The static methods at the end of the class forward to this holder, so Java callers can use
     * either form.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Written only through setInstance; each initialize() call replaces it with a new manager
     * rather than reusing the old one.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static SnapPhotoSettingsManager instance = null;
    /**
     * Monitor for initialize, requireInstance and clearAll; the synchronized instance methods lock
     * the manager itself instead.
     */
    private static final Object lock = new Object();
    /**
     * Config from the latest initialize() call, possibly null; UploadTask reads it through
     * peekConnectSource and passes it to its upload requests.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static JSONObject connectSource = null;


    private final Context context;
    private final SharedUtils licenseActivator;
    private final JSONObject config;
    /**
     * Opened in the constructor on BDAntitheftSDK_PREFERENCES with mode 0 (private); every key
     * this class reads or writes lives in that one file.
     */
    private SharedPreferences prefs;

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Reads the singleton under the lock and throws NotInitializedException instead of
         * returning null.
         */
        public final SnapPhotoSettingsManager requireInstance() {
            synchronized (getLock()) {
                SnapPhotoSettingsManager snapPhotoSettingsManager = getInstance();
                if (snapPhotoSettingsManager == null) {
                    throw new NotInitializedException("Snap Photo Settings Manager not initialized. Make sure you called initialize() first.");
                }
                return snapPhotoSettingsManager;
            }
        }

        /**
         * config may be null; it is stored both in the new manager and as the static connect
         * source, both under the lock.
         */
        public final SnapPhotoSettingsManager initialize(Context context, SharedUtils licenseActivator, JSONObject config) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(licenseActivator, "licenseActivator");
            synchronized (getLock()) {
                final SnapPhotoSettingsManager instance = new SnapPhotoSettingsManager(context, licenseActivator, config, null);
                setInstance(instance);
                setConnectSource(config);
                return instance;
            }
        }

        public final JSONObject peekConnectSource() {
            return SnapPhotoSettingsManager.getConnectSource();
        }
    }

    /**
     * Removes the PREF_SNAP_PHOTO_ITEMS key if present, then scans each protection's list and
     * saves a list only when an entry was dropped from it.
     */
    public final synchronized void purgeStalePhotos(final File directory) {
        boolean modified = false;
        if (prefs.contains("PREF_SNAP_PHOTO_ITEMS")) {
            prefs.edit().remove("PREF_SNAP_PHOTO_ITEMS").apply();
            modified = true;
        }

        for (PhotoManager.Protection protection : PhotoManager.Protection.values()) {
            LinkedList<Photo> photos = getPhotos(protection);
            Iterator<Photo> iterator = photos.iterator();
            boolean changed = false;
            while (iterator.hasNext()) {
                Photo photo = iterator.next();
                Intrinsics.checkNotNullExpressionValue(photo, "it.next()");
                Photo p = photo;
                // Example: a photo with time 0 or a null fileName is removed; one with time 1 and
                // a name stays.
                if (p.getFileName() == null || p.getTime() <= 0L) {
                    iterator.remove();
                    changed = true;
                }
            }
            if (changed) {
                savePhotos(protection, photos);
                modified = true;
            }
        }

        // Runs only when something above changed, and then deletes every entry in directory, not
        // just files of the dropped photos; listFiles() gives null when directory is not a
        // readable directory.
        if (modified && directory != null) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Each protection has its own boolean key, false until set; any other Protection value throws
     * NoWhenBranchMatchedException.
     */
    public final synchronized boolean isEnabled(PhotoManager.Protection screen) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        switch (screen) {
            case APPLOCK:
                return prefs.getBoolean("PREF_SNAP_PHOTO_ENABLED", false);
            case ANTITHEFT:
                return prefs.getBoolean("PREF_SNAP_PHOTO_ENABLED_DEVICE", false);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final synchronized LinkedList<Photo> getPhotos(PhotoManager.Protection screen) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        switch (screen) {
            case APPLOCK:
                // A missing key yields "", which Gson decodes to null, so the caller gets a new
                // empty list instead of null.
                String json = prefs.getString("PREF_SNAP_PHOTO_ITEMS_APPLOCK", "");
                Object obj = new Gson().fromJson(json, PhotoManager.PHOTO_LIST_TYPE);
                if (obj == null) {
                    return new LinkedList<>();
                } else {
                    return (LinkedList)obj;
                }
            case ANTITHEFT:
                String json2 = prefs.getString("PREF_SNAP_PHOTO_ITEMS_DEVICE", "");
                Object obj2 = new Gson().fromJson(json2, PhotoManager.PHOTO_LIST_TYPE);
                if (obj2 == null) {
                    return new LinkedList<>();
                } else {
                    return (LinkedList)obj2;
                }
            default:
                throw new NoWhenBranchMatchedException();
        }

    }

    public final synchronized boolean isUploadCentral() {
        return prefs.getBoolean("PREF_SNAP_PHOTO_UPLOAD_CENTRAL", false);
    }

    /**
     * Starts from 0 when the key is absent; apply() writes to disk later, but the in-memory value
     * is visible to the next getInt at once.
     */
    public final void incrementFailedAttempts() {
        int attempts = prefs.getInt("PREF_UNLOCK_SPM_FAILED_ATTEMPTS", 0);
        prefs.edit().putInt("PREF_UNLOCK_SPM_FAILED_ATTEMPTS", attempts + 1).apply();
    }

    public final void resetFailedAttempts() {
        prefs.edit().putInt("PREF_UNLOCK_SPM_FAILED_ATTEMPTS", 0).apply();
    }

    public final int getFailedAttempts() {
        return prefs.getInt("PREF_UNLOCK_SPM_FAILED_ATTEMPTS", 0);
    }

    /**
     * Clears every key in the shared file, including enable flags, both photo lists and the
     * failed-attempt counter.
     */
    public final void clearAll() {
        synchronized (lock) {
            SharedPreferences.Editor editor = prefs.edit().clear();
            if (editor != null) {
                editor.apply();
                Unit unit = Unit.INSTANCE;
            }
        }
    }

    /**
     * Serializes the whole list and replaces the stored one; a Protection other than the two
     * handled is ignored here, while the getters throw for it.
     */
    public final synchronized void savePhotos(PhotoManager.Protection screen, LinkedList<Photo> photos) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(photos, "photos");
        String json = new Gson().toJson(photos, PhotoManager.PHOTO_LIST_TYPE);
        switch (screen) {
            case APPLOCK:
                prefs.edit().putString("PREF_SNAP_PHOTO_ITEMS_APPLOCK", json).apply();
                break;
            case ANTITHEFT:
                prefs.edit().putString("PREF_SNAP_PHOTO_ITEMS_DEVICE", json).apply();
                break;
            default:
                break;
        }

    }

    /**
     * Uses the same key mapping as isEnabled, so a value written here is what isEnabled returns.
     */
    public final synchronized void setEnabled(PhotoManager.Protection screen, boolean isEnabled) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        switch (screen) {
            case APPLOCK:
                prefs.edit().putBoolean("PREF_SNAP_PHOTO_ENABLED", isEnabled).apply();
                break;
            case ANTITHEFT:
                prefs.edit().putBoolean("PREF_SNAP_PHOTO_ENABLED_DEVICE", isEnabled).apply();
                break;
            default:
                break;
        }
    }

    public final synchronized void setFocusEvent(boolean isEnabled) {
        prefs.edit().putBoolean("PREF_SNAP_PHOTO_FOCUS_EVENT", isEnabled).apply();
    }

    public final synchronized void setNewEvent(boolean isEnabled) {
        prefs.edit().putBoolean("PREF_SNAP_PHOTO_NEW_EVENT", isEnabled).apply();
    }

    public final synchronized void setUploadCentral(boolean isUploadCentral) {
        prefs.edit().putBoolean("PREF_SNAP_PHOTO_UPLOAD_CENTRAL", isUploadCentral).apply();
    }

    /**
     * Clears showNotification on stored photos. For APPLOCK only photos whose appName equals
     * targetAppName change, or all when targetAppName is null or empty; e.g. target "x" leaves
     * appName "y" untouched. ANTITHEFT ignores targetAppName and clears every photo.
     */
    public final synchronized void markPhotosPending(PhotoManager.Protection screen, String targetAppName) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        switch (screen) {
            case APPLOCK:
                String appJson = prefs.getString("PREF_SNAP_PHOTO_ITEMS_APPLOCK", "");
                Object appObj = new Gson().fromJson(appJson, PhotoManager.PHOTO_LIST_TYPE);
                // No stored list decodes to null, and then nothing is saved.
                LinkedList<Photo> appPhotos = (appObj == null) ? null : (LinkedList)appObj;
                if (appPhotos == null) {
                    return;
                }
                for (Photo p : appPhotos) {
                    if (TextUtils.equals(targetAppName, p.getAppName()) || TextUtils.isEmpty(targetAppName)) {
                        p.setShowNotification(false);
                    }
                }
                savePhotos(screen, appPhotos);
                return;
            case ANTITHEFT:
                String devJson = prefs.getString("PREF_SNAP_PHOTO_ITEMS_DEVICE", "");
                Object devObj = new Gson().fromJson(devJson, PhotoManager.PHOTO_LIST_TYPE);
                LinkedList<Photo> devPhotos = (devObj == null) ? null : (LinkedList)devObj;
                if (devPhotos == null) {
                    return;
                }
                for (Photo p : devPhotos) {
                    p.setShowNotification(false);
                }
                savePhotos(screen, devPhotos);
                return;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Static forwarders to Companion for callers that do not go through the holder.
     */
    public static final SnapPhotoSettingsManager requireInstance() {
        return Companion.requireInstance();
    }

    public static final SnapPhotoSettingsManager initialize(Context context,
                                                            SharedUtils licenseActivator,
                                                            JSONObject config) {
        return Companion.initialize(context, licenseActivator, config);
    }

    /**
     * The marker overload gives Companion a way to reach the private constructor.
     */
    public SnapPhotoSettingsManager(Context context,
                                    SharedUtils licenseActivator,
                                    JSONObject config,
                                    DefaultConstructorMarker marker) {
        this(context, licenseActivator, config);
    }

    private SnapPhotoSettingsManager(Context context,
                                     SharedUtils licenseActivator,
                                     JSONObject config) {
        this.context = context;
        this.licenseActivator = licenseActivator;
        this.config = config;

        prefs = context.getSharedPreferences("BDAntitheftSDK_PREFERENCES", 0);
    }

    /**
     * Raw accessors for the static fields; Companion calls them while holding lock.
     */
    public static SnapPhotoSettingsManager getInstance() {
        return instance;
    }
    public static Object getLock() {
        return lock;
    }
    public static JSONObject getConnectSource() {
        return connectSource;
    }

    public static void setInstance(SnapPhotoSettingsManager value) {
        instance = value;
    }
    public static void setConnectSource(JSONObject value) {
        connectSource = value;
    }

    public static final JSONObject peekConnectSource() {
        return Companion.peekConnectSource();
    }

}
