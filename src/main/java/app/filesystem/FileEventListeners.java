package app.filesystem;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.lantavia.lambada.shared.context.AppContext;

/**
 * Common checks for file event listeners.
 */
public final class FileEventListeners {
    private FileEventListeners() {
    }

    /**
     * A listener can run when the app may read the shared storage: all-files access on Android 11
     * and later, the read permission before.
     */
    public static boolean shouldRun(FileEventListener listener) {
        if (listener == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return AppContext.getInstance().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED;
    }
}
