/*
 * Manages intruder photos for two protections, app lock and anti-theft, as a process-wide
 * singleton built by init and torn down by dispose. createPhoto makes a record, and addPhoto files
 * it in the matching list kept by SnapPhotoSettingsManager, capping each list at three and
 * broadcasting new app-lock photos. queueUpload passes a photo to the background UploadTask.
 * launchCameraPreview counts failed unlock attempts and opens the camera screen on the third,
 * while handleIntruder resets that count and broadcasts a notification for photos still flagged
 * for display. Most instance methods delegate storage to the settings manager, so init must run
 * first.
 */
package app.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bd.android.shared.AppLog;
import com.bd.android.shared.NotInitializedException;
import com.bd.android.shared.SharedUtils;
import com.bd.android.shared.SharedUtils2;
import com.bd.android.shared.sphoto.CameraXPreview;
import com.google.gson.reflect.TypeToken;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import time.Clock;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.ErrorListener;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoManager {

    private final static String TAG = "al-sphoto-" + PhotoManager.class.getSimpleName();
    public static final Type PHOTO_LIST_TYPE = new TypeToken<LinkedList<Photo>>() {
    }.getType();

    /**
     * The singleton is read by getInstance without the lock; init sets it and dispose clears it,
     * both under LOCK.
     */
    private static PhotoManager instance = null;

    private final Context context;
    private SharedUtils licenseActivator;
    private ErrorListener listener;
    private UploadTask uploadTask;
    private SnapPhotoSettingsManager settingsManager;

    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static final Object LOCK = new Object();

    /**
     * Keeps the application context so the singleton does not hold an activity. The upload thread
     * and photo directory are set up only when the device reports a camera or a front camera. The
     * settings manager is initialized in every case, and then stale photos are purged from the
     * directory.
     */
    private PhotoManager(Context context, SharedUtils licenseActivator, ErrorListener listener, JSONObject connect) {
        this.context = context.getApplicationContext();
        this.licenseActivator = licenseActivator;
        this.listener = listener;
        if (this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            AppLog.debug(null, "[SPhotoManager - constructor] UploadTask este: " + uploadTask);
            if (uploadTask == null) {
                AppLog.debug(null, "[SPhotoManager - constructor] UploadTask este NULL. fac init!");
                uploadTask = new UploadTask(this.context, this.listener);
                AppLog.debug(null, "[SPhotoManager - constructor] am facut init. UploadTask este: " + uploadTask);
            }
            AppLog.debug(null, "[SPhotoManager - constructor] UploadTask isAlive?: " + uploadTask.isAlive());
            if (!uploadTask.isAlive()) {
                uploadTask.start();
                AppLog.debug(null, "[SPhotoManager - constructor] am facut start de mUploadTask: " + uploadTask);
            }
            AppLog.debug(null, "[SPhotoManager - constructor] inainte de initHandler. mUploadTask: " + uploadTask);
            uploadTask.initHandler();
            AppLog.debug(null, "[SPhotoManager - constructor] dupa initHandler. mUploadTask: " + uploadTask);

            File dir = getPhotoDirectory();
            // A mkdirs failure is reported to the listener but does not stop construction.
            if (!dir.exists() && !dir.mkdirs()) {
                AppLog.warn(TAG, "Can't create directory to save images.");
                this.listener.onError("SPhotoManager cannot create directory to save images.");
            }
        }

        SnapPhotoSettingsManager.initialize(this.context, this.licenseActivator, connect);
        settingsManager = SnapPhotoSettingsManager.requireInstance();
        settingsManager.purgeStalePhotos(getPhotoDirectory());
    }

    /**
     * Disposes the upload task and clears all stored settings, then drops the singleton. After
     * that getInstance returns null and the next init builds a fresh instance. A call made when no
     * instance exists does nothing.
     */
    public static void dispose() {
        AppLog.debug(null, "[SPhotoManager - dispose - inainte de lock] sunt in dispose. stackTrace: " + Arrays.toString(Thread.currentThread().getStackTrace()) + " --- sInstance: " + instance);
        synchronized (LOCK) {
            AppLog.debug(null, "[SPhotoManager - dispose - dupa lock] sunt in dispose. stackTrace: " + Arrays.toString(Thread.currentThread().getStackTrace()) + " --- sInstance: " + instance);
            if (instance == null) return;
            AppLog.debug(null, "[SPhotoManager - dispose - dupa lock] sunt in dispose. stackTrace: " + Arrays.toString(Thread.currentThread().getStackTrace()) + " --- sInstance: " + instance + " --- mUploadTask: " + instance.uploadTask);

            if (instance.uploadTask != null)
                instance.uploadTask.dispose();
            instance.settingsManager.clearAll();
            instance.uploadTask = null;
            instance.listener = null;
            instance = null;
        }
    }

    /**
     * Only the first call, or the first after dispose, constructs the manager. Later calls only
     * re-initialize the settings manager with the new connect data and keep the existing context,
     * listener and license activator.
     */
    public static void init(Context context, SharedUtils licenseActivator, ErrorListener listener, JSONObject connect) {
        AppLog.debug(null, "[SPhotoManager - init - inainte de lock] sunt in init. instanta SPhotoManager: " + instance);
        AppLog.debug(null, "[SPhotoManager - init - inainte de lock] sunt in init. stackTrace: " + Arrays.toString(Thread.currentThread().getStackTrace()));
        synchronized (LOCK) {
            AppLog.debug(null, "[SPhotoManager - init - dupa lock] sunt in init. instanta SPhotoManager: " + instance);
            AppLog.debug(null, "[SPhotoManager - init - dupa lock] sunt in init. stackTrace: " + Arrays.toString(Thread.currentThread().getStackTrace()));
            if (instance == null) {
                AppLog.debug(null, "[SPhotoManager - init] instanta SPhotoManager e NULL! fac init!");
                instance = new PhotoManager(context, licenseActivator, listener, connect);
                AppLog.debug(null, "[SPhotoManager - init] am facut init. instanta SPhotoManager: " + instance);
            } else {
                AppLog.debug(null, "[SPhotoManager - init] nu am facut init, dar fac update de connectSource. instanta SPhotoSettingsManager: " + SnapPhotoSettingsManager.requireInstance());
                SnapPhotoSettingsManager.initialize(context, licenseActivator, connect);
                AppLog.debug(null, "[SPhotoManager - init] nu am facut init, dar am facut update de connectSource. instanta SPhotoSettingsManager: " + SnapPhotoSettingsManager.requireInstance());
            }
        }
    }

    public enum Protection {
        APPLOCK,
        ANTITHEFT
    }

    /**
     * Resets the failed attempts and sends the intruder notification, if any.
     *
     * @param protection  should be either 'Protection.APPLOCK' or 'Protection.ANTITHEFT'
     * @param packageName ignored, except for APPLOCK
     */
    public void handleIntruder(Protection protection, String packageName) {
        settingsManager.resetFailedAttempts();
        processNotification(protection, packageName);
    }

    private void processNotification(Protection protection, String packageName) {

        List<Photo> photos = settingsManager.getPhotos(protection);
        Intent intent = new Intent();

        // For anti-theft, the first photo still flagged for notification and without an app name
        // marks the list pending and selects the device-unlock action; later photos are not
        // checked.
        if (protection.equals(Protection.ANTITHEFT)) {
            for (Photo snapPhoto : photos) {
                if (snapPhoto.showNotification && TextUtils.isEmpty(snapPhoto.appName)) { //antitheft
                    settingsManager.markPhotosPending(protection, null);
                    intent.setAction("com.lantavia.applock.sdk.INTRUDER_DEVICE_UNLOCK");
                    break;
                }
            }
        } else if (protection.equals(Protection.APPLOCK)) {
            // For app lock, the app name of every flagged photo is collected. Any flagged photo
            // whose name equals the label of packageName marks that app's photos pending and
            // selects the app-unlock action.
            Set<String> appNames = new HashSet<>();
            String appName = getAppLabel(packageName);
            for (Photo snapPhoto : photos) {
                if (snapPhoto.showNotification) {
                    appNames.add(snapPhoto.appName);

                    if (TextUtils.equals(snapPhoto.appName, appName)) {
                        settingsManager.markPhotosPending(protection, appName);
                        intent.setAction("com.lantavia.applock.sdk.INTRUDER_APP_UNLOCK");
                    }
                }
            }
            // The intruded app is named in the extra only when all flagged photos share one app
            // name. With flagged photos from two apps the extra is left out, even if the action is
            // set.
            if (appNames.size() == 1) intent.putExtra("APP_INTRUDED", appNames.iterator().next());
        }

        // With no matching photo no action is set and nothing is sent; LocalBroadcastManager keeps
        // the broadcast within the process.
        if (!TextUtils.isEmpty(intent.getAction())) {
            AppLog.debug(listener, "SPhotoManager.processNotification");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Sends the details as a JSON string in a regular broadcast that setPackage limits to this
     * app's package. A JSON error drops the broadcast.
     */
    private void broadcastPhotoTaken(Photo photo) {
        JSONObject photoDetails = new JSONObject();
        try {
            photoDetails.put("file_name", photo.fileName);
            photoDetails.put("file", photo.getFile());
            photoDetails.put("time", photo.time);
            photoDetails.put("app_name", photo.appName);
            photoDetails.put("package_name", photo.packageName);

            Intent intent = new Intent("com.lantavia.applock.sdk.PHOTO_TAKEN");
            intent.setPackage(context.getPackageName());
            intent.putExtra("photo_details", photoDetails.toString());
            context.sendBroadcast(intent);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Throws NotInitializedException when init got no license activator; otherwise reports whether
     * the activator enables feature flag 2048.
     */
    public boolean isLicensed() {
        if (licenseActivator == null) {
            throw new NotInitializedException(
                    "LicenseActivator isn't initialized , you must call 'setLicenseActivator(LicenseActivator)' before");
        }
        return licenseActivator.isFeatureEnabled(2048);
    }


    /**
     * Creates a new photo record.
     *
     * @param packageName If this is for app lock, pass a value, pass null otherwise
     * @return the new photo
     */
    public Photo createPhoto(String packageName) {
        // The file name comes from the capture time, so a time of 12345 gives snaphoto-12345.jpg.
        long time = Clock.now();
        String name = "snaphoto-" + time + ".jpg";
        String appName = null;
        if (packageName != null) {
            PackageManager packageManager = context.getPackageManager();

            ApplicationInfo info = null;
            try {
                info = packageManager.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            // A package that is not installed gets the label (unknown) rather than null, so any
            // non-null package makes the photo count as app lock in addPhoto.
            appName = (String) (info != null ? packageManager.getApplicationLabel(info) : "(unknown)");
        }
        final Photo photo = new Photo(listener);
        photo.fileName = name;
        photo.time = time;
        photo.appName = appName;
        // New photos start flagged, and processNotification considers only flagged photos.
        photo.showNotification = true;
        photo.packageName = packageName;

        return photo;
    }

    /**
     * Deletes the photo file and removes it from the stored list
     */
    public void deletePhoto(Protection protection, String fileName) {
        // The file is deleted first. addPhoto then finds the entry with the same name, sees that
        // its file is gone and drops it from the stored list, which it picks by the photo's app
        // name. Nothing happens if no entry matches or its file is already missing.
        List<Photo> photos = getPhotos(protection);
        boolean appLock = protection == Protection.APPLOCK;

        for (Photo photo : photos) {
            if (photo.fileName.equals(fileName)
                    && photo.getFile().exists()) {
                photo.getFile().delete();
                addPhoto(photo, appLock ? 0 : 1);
                break;
            }
        }
    }

    /**
     * Retrieves the existing photos (if any) for the given protection enum
     *
     * @param protection pass Protection.APPLOCK to obtain the app lock photos, Protection.ANTITHEFT, the AntiTheft photos, otherwise
     * @return A list with the photos taken for the given app lock module (if protection == Protection.APPLOCK) or AntiTheft (if protection == Protection.ANTITHEFT)
     */
    public List<PhotoInfo> getPhotoInfos(Protection protection) {
        // Builds a fresh list, so changing it does not change the stored photos.
        List<Photo> result = getPhotos(protection);

        List<PhotoInfo> infos = new LinkedList<>();
        for (Photo photo : result) {
            infos.add(new PhotoInfo(photo.fileName, photo.getFile(), photo.getTime(), photo.appName));
        }
        return infos;
    }

    /**
     * Requires both the camera and the front-camera features, whereas the constructor sets up
     * uploads with either one.
     */
    public boolean hasFrontCamera() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) &&
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * Counts a failed attempt. At counts 1 and 2 it returns early; at count 3 it opens the camera
     * preview as a new task and resets the count, so counting starts over.
     */
    public void launchCameraPreview(String packageName) {
        settingsManager.incrementFailedAttempts();
        int failedAttempts = settingsManager.getFailedAttempts();

        if (failedAttempts < 3) {
            return;
        }

        Intent intent = new Intent(context, CameraXPreview.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("package_name", packageName);
        context.startActivity(intent);

        settingsManager.resetFailedAttempts();
    }

    /**
     * Synchronized on this instance so concurrent adds do not interleave reading, changing and
     * saving a list. The list is chosen by app name: null means anti-theft, anything else app
     * lock.
     */
    public synchronized void addPhoto(Photo photo, int appLockLogic) {
        Protection protection;
        if (photo.appName == null) {
            protection = Protection.ANTITHEFT;
        } else {
            protection = Protection.APPLOCK;
        }
        LinkedList<Photo> photos = getPhotos(protection);

        boolean photoOverwritten = false;
        Iterator<Photo> iterator = photos.iterator();
        while (iterator.hasNext()) {
            Photo p = iterator.next();
            // An entry with the same name whose file exists only takes the new uploaded flag. An
            // entry whose file is gone is removed, and the new photo is then not added either.
            if (p.fileName.equals(photo.fileName)) {
                if (photo.getFile().exists()) {
                    p.uploaded = photo.uploaded;
                    photoOverwritten = true;
                    break;
                } else {
                    iterator.remove(); //file was deleted on disk
                    photoOverwritten = true;
                }
            }
        }
        if (!photoOverwritten) {
            // Lists hold at most three photos, newest first: with [C, B, A] stored, adding D
            // deletes A and its file and leaves [D, C, B].
            if (photos.size() == 3) {
                photos.removeLast().getFile().delete();
            }
            photos.addFirst(photo);
        }
        settingsManager.savePhotos(protection, photos);

        // Only a newly added photo raises the new-event and focus-event flags, and only a new
        // app-lock photo is broadcast.
        if (!photoOverwritten) {
            settingsManager.setNewEvent(true);
            settingsManager.setFocusEvent(true);

            if(protection == Protection.APPLOCK) {
                broadcastPhotoTaken(photo);
            }
        }
    }

    /**
     * @return 1 on success, 2 without a front camera, 3 without camera permission
     */
    public int setUploadEnabled(Protection protection, boolean enabled) {
        // Checks run in order, so a device without a front camera returns 2 even when camera
        // permission is also missing; the setting changes only when the method returns 1.
        if (!hasFrontCamera()) return 2;
        if (!hasCameraPermission()) return 3;

        settingsManager.setEnabled(protection, enabled);
        return 1;
    }

    private String getAppLabel(String packageName) {
        return SharedUtils2.getAppLabel(
                context,
                packageName);
    }

    public static PhotoManager getInstance() {
        return instance;
    }

    public ErrorListener getListener() {
        return listener;
    }

    public File getPhotoDirectory() {
        return new File(context.getFilesDir(), "SnapPhotoPictures");
    }

    /**
     * addPhoto changes the returned list and saves it back through savePhotos.
     */
    public LinkedList<Photo> getPhotos(Protection protection) {
        return settingsManager.getPhotos(protection);
    }

    public SnapPhotoSettingsManager getSettingsManager() {
        return settingsManager;
    }

    public boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when both camera features exist and the protection is enabled; it does not check
     * whether any photo is stored.
     */
    public boolean hasPhotos(Protection protection) {
        return hasFrontCamera() && settingsManager.isEnabled(protection);
    }

    public boolean isSyncPending() {
        return settingsManager.isUploadCentral();
    }

    public void setEnabled(boolean enabled) {
        settingsManager.setUploadCentral(enabled);
    }

    /**
     * Needs the upload task, which the constructor creates only on a device with a camera and
     * which dispose clears.
     */
    public void queueUpload(Photo photo) {
        uploadTask.postPhotoUpload(photo);
    }
}
