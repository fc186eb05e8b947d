/*
 * Describes one captured photo as PhotoManager stores it, with all of its fields serialized by
 * Gson: the file name, the capture time, the app label and package for app-lock photos, and the
 * upload and notification flags. The file itself lives in PhotoManager's photo directory, so
 * getFile, isOversized and compressImage all need an initialized PhotoManager. The error listener
 * is transient and is not stored.
 */
package app.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bd.android.shared.AppLog;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import logging.ErrorListener;

public class Photo {
    @SerializedName("file_name")
    String fileName;
    @SerializedName("time")
    long time;

    @SerializedName("app_name")
    String appName;

    @SerializedName("package_name")
    String packageName;

    @SerializedName("uploaded")
    boolean uploaded;

    @SerializedName("show_notification")
    boolean showNotification;
    private transient ErrorListener listener;
    /**
     * Size limit of 2 MiB, that is 2,097,152 bytes, checked by isOversized.
     */
    final long MAX_SIZE = 1024 * 1024 * 2;   //2mb

    private final static String TAG = "al-sphoto-" + Photo.class.getSimpleName();


    public Photo(ErrorListener listener) {
        this.listener = listener;
    }

    /**
     * Rewrites the file in place at 80% of each side, then re-encodes it as JPEG at quality 100.
     * For example, 1000x800 becomes 800x640. An IOException is only logged. Needs an initialized
     * PhotoManager to resolve the path. Returns false, changing nothing, when the file cannot be
     * decoded.
     */
    public boolean compressImage() {
        String file = PhotoManager.getInstance().getPhotoDirectory() + File.separator + fileName;
        Bitmap bmp = BitmapFactory.decodeFile(file);
        if (bmp == null) {
            AppLog.warn(TAG, "Could not decode image for compression");
            return false;
        }

        // The JPEG is encoded into memory first, so the file is opened for writing, and so
        // truncated, only once the new bytes exist.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Scaled sizes are truncated to int: a 1001x999 bitmap becomes 800x799.
        bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 0.8), (int) (bmp.getHeight() * 0.8), true);
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(out.toByteArray());
            fos.flush();
            fos.close();
        } catch (IOException io) {
            AppLog.warn(TAG, "IOException on file compression");
            io.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return true;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * The path is resolved against PhotoManager's directory on each call rather than stored.
     */
    public File getFile() {
        return new File(PhotoManager.getInstance().getPhotoDirectory(), fileName);
    }

    public String getFileName() {
        return fileName;
    }

    public long getTime() {
        return time;
    }

    /**
     * Compares the length on disk; File.length returns 0 for a missing file, so a missing file is
     * never oversized.
     */
    public boolean isOversized() {
        return getFile().length() > MAX_SIZE;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }
}
