package app.lambada2;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import app.util.DeviceState;
import com.lantavia.lambada.shared.context.AppContext;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The client version sent with every cloud request ("v"), and the package checks that keep the
 * engine's own and ignored packages out of its reports.
 */
public class AppVersion {
    /**
     * Messaging apps whose SMS permissions are expected and not tracked.
     */
    private static final Set<String> exemptPackages = new HashSet<>(Arrays.asList("com.whatsapp", "org.thoughtcrime.securesms"));

    private static int versionCode = -1;

    private AppVersion() {
    }

    /**
     * Returns the version code of the installed app, or 0 when it cannot be read.
     */
    public static synchronized int getVersionCode() {
        if (versionCode < 0) {
            try {
                AppContext context = AppContext.getInstance();
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? (int) info.getLongVersionCode() : info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }
        return versionCode;
    }

    /**
     * Returns the client version sent as "v" in cloud requests.
     */
    public static int getVersion() {
        return getVersionCode();
    }

    /**
     * Returns the client version as a string, used as the client id of cloud scans.
     */
    public static String get() {
        return String.valueOf(getVersion());
    }

    public static boolean isIgnoredPackage(String packageName) {
        return packageName != null && DeviceState.getInstance().isIgnoredPackage(packageName);
    }

    /**
     * Own and ignored packages are left out of the sensors' reports.
     */
    public static boolean isExcluded(String packageName) {
        if (packageName == null) {
            return false;
        }
        DeviceState state = DeviceState.getInstance();
        return state.isOwnPackage(packageName) || state.isIgnoredPackage(packageName);
    }

    public static boolean isExemptPackage(String packageName) {
        return exemptPackages.contains(packageName);
    }

    /**
     * Draws the drawable into an ARGB bitmap and returns its pixels, positioned at 0, or null when
     * the drawable has no size.
     */
    public static ByteBuffer toByteBuffer(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (width <= 0 || height <= 0) {
                return null;
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        buffer.rewind();
        return buffer;
    }
}
