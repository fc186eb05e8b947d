/*
 * Runs photo uploads on its own background thread: a Handler on this HandlerThread's looper queues
 * the work, and each queued photo is compressed until under its size limit, sent to a file upload
 * endpoint, and then its returned file id and event details are posted to a connect API. A
 * connectivity receiver, registered in the constructor, queues every stored photo from
 * PhotoManager again when the network returns and a sync is pending. The thread must be started
 * and initHandler() called before anything posts to handler; dispose() unregisters the receiver
 * and drops handler, listener and context. Failures go to the ErrorListener rather than being
 * thrown.
 */
package app.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.bd.android.shared.AppLog;

import api.ApiResponse;
import api.ConnectApi;
import h6.FileUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import logging.ErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask extends HandlerThread {

    /**
     * Static, so shared by every instance; guards receiver registration, dispose and initHandler.
     */
    private static final Object LOCK = new Object();
    protected static final String TAG = "al-sphoto-" + UploadTask.class.getSimpleName();
    private final String photoRequestType = "send_pic";
    private Context context;
    private android.os.Handler handler;
    private ErrorListener listener;

    private ConnectivityReceiver receiver;

    /**
     * super("UploadTask") names the thread. The receiver is registered here, before any handler
     * exists, so a broadcast before initHandler() reaches scheduleRetry with a null handler.
     */
    public UploadTask(Context context, ErrorListener listener) {
        super("UploadTask");
        this.context = context;
        this.listener = listener;
        synchronized (LOCK) {
            if (receiver == null) {
                receiver = new ConnectivityReceiver(this);
                this.context.registerReceiver(receiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }

    /**
     * Acts only for CONNECTIVITY_ACTION while PhotoManager exists and is licensed; with no network
     * it waits for the next broadcast, otherwise it asks its owner to queue a retry.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        UploadTask owner;

        ConnectivityReceiver(UploadTask owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && context != null && (PhotoManager.getInstance() != null && PhotoManager.getInstance().isLicensed())) {
                String action = intent.getAction();
                if (action != null && action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                    AppLog.trace(null, "[UploadTask - onReceive] mHandler este: " + handler + " --- SPhotoManager este: " + PhotoManager.getInstance() + " --- UploadTask este: " + owner);
                    if (!AppLog.isNetworkAvailable(context.getApplicationContext())) {
                        AppLog.debug(TAG, "Receiver : No internet, will retry later");
                        return;
                    }
                    owner.scheduleRetry();
                }
            }
        }
    }

    /**
     * Moves the retry from the broadcast thread onto this worker's looper, so the uploads run off
     * the main thread.
     */
    private void scheduleRetry() {
        AppLog.trace(null, "[UploadTask - retryPhotoUploads] mHandler este: " + handler + " --- SPhotoManager este: " + PhotoManager.getInstance());
        final UploadTask owner = this;
        handler.post(new Runnable() {
            public void run () {
                owner.retryPendingUploads();
            }
        });
    }

    /**
     * Goes on only when a manager exists, has photos for APPLOCK or ANTITHEFT, and reports a
     * pending sync; photos from every Protection value are then posted one message each. Photos
     * already marked uploaded are skipped later, in processPhotoUpload.
     */
    private void retryPendingUploads() {
        PhotoManager manager = PhotoManager.getInstance();
        if (!(manager != null && (manager.hasPhotos(PhotoManager.Protection.APPLOCK) || manager.hasPhotos(PhotoManager.Protection.ANTITHEFT)) && manager.isSyncPending())) {
            return;
        }
        ArrayList photos = new ArrayList();
        PhotoManager.Protection[] values = PhotoManager.Protection.values();
        for (PhotoManager.Protection protection : values) {
            photos.addAll(manager.getPhotos(protection));
        }
        Iterator it = photos.iterator();
        while (it.hasNext()) {
            Photo photo = (Photo) it.next();
            postPhotoUpload(photo);
        }
    }

    /**
     * Network is checked when posting; with no network this photo is skipped for this round and
     * only a later connectivity broadcast queues it again.
     */
    void postPhotoUpload(Photo photo) { //post runnable in message queue
        if (!AppLog.isNetworkAvailable(context)) {
            AppLog.debug(TAG, "No internet, will retry later");
            return;
        }
        AppLog.trace(null, "[UploadTask - postPhotoUpload] mHandler este: " + handler + " --- SPhotoManager este: " + PhotoManager.getInstance());
        final UploadTask owner = this;
        final Photo p = photo;
        handler.post(new Runnable() {
            public void run() {
                 owner.processPhotoUpload(p);
            }
        });
    }

    /**
     * Photos already marked uploaded are skipped. The loop ends once compressImage brings the photo
     * under the size limit; a photo it cannot decode is not uploaded.
     */
    private void processPhotoUpload(final Photo photo) {
        if (!photo.uploaded) {
            AppLog.debug(TAG,"Receiver : Photo upload attempt for photo " + photo.fileName);
            while(photo.isOversized()) {
                if (!photo.compressImage()) {
                    return;
                }
            }
            uploadPhoto(photo);
        }
    }

    /**
     * Adds a fixed prefix, e.g. "timeout" becomes "snap_photo_send_pic_fail:timeout".
     */
    private Exception createFailure(String message) {
        return new Exception("snap_photo_send_pic_fail:" + message);
    }

    /**
     * Works in two steps: upload the file, then send the returned file id with event details. With
     * no listener it returns before any network call.
     */
    private void uploadPhoto(Photo photo) {
        String str = null;
        final ErrorListener listener = this.listener;
        if (listener == null) {
            return;
        }

        File file = photo.getFile();

        // Throws NotInitializedException if the settings manager was never initialized; this
        // method does not catch it.
        SnapPhotoSettingsManager spmInstance = SnapPhotoSettingsManager.requireInstance();
        JSONObject connectSource = spmInstance.peekConnectSource();

        if (connectSource == null) {
            listener.onException(createFailure("connectSource is null"));
            return;
        }

        ApiResponse uploadResp = FileUploader.upload("snap-photo", file, connectSource);

        // Only HTTP 200 with a body goes on; a null JSON body or an empty file_uid below ends the
        // method with no listener call.
        if (uploadResp == null || uploadResp.getStatusCode() != 200) {
            listener.onException(createFailure("unknown error parsing Katastif response"));
            return;
        }

        JSONObject uploadJsonResp = uploadResp.getJsonResponse();
        if (uploadJsonResp == null) {
            return;
        }

        str = uploadJsonResp.optString("file_uid");
        if (TextUtils.isEmpty(str)) {
            return;
        }

        AppLog.debug(TAG, "Photo uploaded successfully , katastif ID = " + str);

        try {
            JSONObject js = new JSONObject();
            js.put("katastif_id", str);
            // Photo time is in milliseconds and is sent in whole seconds, e.g. 1700 becomes 1.
            js.put("timestamp", photo.time / 1000L);
            // A non-null appName marks an app event and is sent with it; otherwise the event is a
            // device event.
            if (photo.appName != null) {
                js.put("event_type", "app");
                js.put("app_name", photo.appName);
            } else {
                js.put("event_type", "device");
            }

            ConnectApi connectApi = new ConnectApi();
            ApiResponse photoSendInfoResp = connectApi.request("connect/antitheft_mgmt", "send_pic_info", js, connectSource);

            if (photoSendInfoResp == null || photoSendInfoResp.getStatusCode() != 200) {
                AppLog.warn(TAG, "Sending photo info to connect failed, http error");
                listener.onError("snap_photo:send_pic:fail:http error");
                return;
            }

            JSONObject connectResponse = photoSendInfoResp.getResultJson();
            if (connectResponse == null) {
                AppLog.warn(TAG, "Sending photo info failed, connect error, response = " + photoSendInfoResp.getResponseBody());
                listener.onException(createFailure(photoSendInfoResp.getResponseBody()));
                return;
            }

            // optString gives "" for a missing status. A missing or non-numeric value throws
            // NumberFormatException, which the catch below handles.
            int connectJsonStatus = Integer.valueOf(connectResponse.optString("status")).intValue();

            // Status 0 sets uploaded on this Photo object, which processPhotoUpload checks; any
            // other numeric status leaves it unset with no listener call.
            if (connectJsonStatus == 0) {
                AppLog.debug(TAG, "Sending photo info to connect successful");
                photo.uploaded = true;
                return;
            }



        } catch (JSONException | NumberFormatException ex) {
            String message = ex.toString();
            AppLog.warn(TAG, "Upload photo error : " + message);
            listener.onException(createFailure(message));
        }
    }

   /**
    * Pending messages are removed before handler is dropped. postPhotoUpload and scheduleRetry
    * must not run after this, since handler and context are then null.
    */
   void dispose(){
        synchronized (LOCK) {
            handler.removeCallbacksAndMessages(null);
            AppLog.trace(null, "[UploadTask - dispose] am intrat in dispose. mHandler este: " + handler + " --- uploadTask: " + receiver.owner);
            if (receiver != null) {
                this.context.unregisterReceiver(receiver);
                receiver = null;
            }
            handler = null;

            AppLog.trace(null, "[UploadTask - dispose] mHandler este: " + handler);
            this.listener = null;
            this.context = null;
        }
    }

    /**
     * Creates the handler only once. getLooper() waits until the started thread has its looper and
     * returns null if the thread has not been started, so start() must come first.
     */
    void initHandler() {
        synchronized (LOCK) {
            AppLog.trace(null, "[UploadTask - initHandler] am intrat in initHandler. mHandler este: " + handler + " --- uploadTask: " + (receiver != null ? receiver.owner : null));
            if (handler == null) {
                handler = new android.os.Handler(this.getLooper());
                AppLog.trace(null, "[UploadTask - initHandler] am facut init. mHandler este: " + handler + " --- uploadTask: " + (receiver != null ? receiver.owner : null));
            }
        }
    }
}
