package com.lantavia.scanner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ssd.android.vipre.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import oa.ScanResult;

/**
 * Checks the storage scan depends on.
 */
public final class ScanUtils {

    private ScanUtils() {
    }

    /**
     * Whether the app may read shared storage: all-files access from Android 11, the storage
     * permission before.
     */
    public static boolean hasStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The notification a scan worker shows while it runs. */
    public static NotificationCompat.Builder createNotificationBuilder(Context context) {
        return new NotificationCompat.Builder(context, "SECURITY")
                .setSmallIcon(R.drawable.notification_app_logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.scan_in_progress))
                .setOngoing(true);
    }

    public static NotificationCompat.Builder getForegroundNotification(Context context) {
        return createNotificationBuilder(context);
    }

    public static boolean isPackageAvailable(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return false;
        }
    }

    /** File in which the scan service leaves the results of one request. */
    public static File resultsFile(Context context, int requestId) {
        return new File(context.getFilesDir(), "scan_results_" + requestId);
    }

    /**
     * The results the scan service stored for a finished request; they are read once. An empty
     * list when there are none.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<ScanResult> getScanResults(Context context, int requestId) {
        File file = resultsFile(context, requestId);
        ArrayList<ScanResult> results = new ArrayList<>();
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                results = (ArrayList<ScanResult>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                results = new ArrayList<>();
            }
            file.delete();
        }
        return results;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** Cloud look-ups are allowed on any network unless the scan setting is off. */
    public static boolean isNetworkAllowed(Context context) {
        return ScanSettings.getInstance(context).isScanEnabled();
    }
}
