/*
 * Caches application icons as PNG files in a directory under the app's private files dir, keyed by
 * a name plus "_icon.png", and reads them back or deletes them by the same key. Icons come either
 * from an installed package through the package manager or from an APK archive on disk. Both paths
 * render the drawable at its intrinsic size and write it, then rescale by 0.8 and rewrite until
 * the file is at most 3072 bytes. Failures are reported as false or null, not thrown.
 */
package app.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import com.bd.android.shared.AppLog;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.graphics.drawable.DrawableKt;

public final class AppIconStore {
    public static final AppIconStore instance = new AppIconStore();

    private AppIconStore() {
    }

    /**
     * Each call rebuilds the path from the application context and creates the directory on first
     * use, so callers need no setup step.
     */
    public final File getIconDir(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        File file = new File(context.getApplicationContext().getFilesDir(), "UninstalledThreatsIcons");
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * Returns false for an empty name, a package the package manager cannot resolve, or a failed
     * write. The key is the package name, so loadCachedIcon and deleteIcon must get the same
     * string, and any earlier file with that key is overwritten.
     */
    public final boolean cacheInstalledIcon(Context context, String packageName) {
        Drawable appIcon;
        Bitmap bitmap;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        if (packageName.length() == 0) {
            return false;
        }
        File file = new File(getIconDir(context), iconFileName(packageName));
        if ((appIcon = getAppIcon(context, packageName)) == null || (bitmap = DrawableKt.toBitmap(appIcon, appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight(), null)) == null) {
            return false;
        }
        if (!saveBitmap(file, bitmap)) {
            return false;
        }
        // shrink the icon until the written file is small enough
        while (isTooLarge(file)) {
            bitmap = scaleDown(bitmap);
            if (!saveBitmap(file, bitmap)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same flow as cacheInstalledIcon, but the icon is read from the archive at filePath and
     * stored under fileName, so a later lookup must use fileName as the key.
     */
    public final boolean cacheApkIcon(Context context, String fileName, String filePath) {
        Drawable loadApkIcon;
        Bitmap bitmap;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        if ((fileName.length() == 0) || (filePath.length() == 0)) {
            return false;
        }
        File file = new File(getIconDir(context), iconFileName(fileName));
        if ((loadApkIcon = loadApkIcon(context, filePath)) == null || (bitmap = DrawableKt.toBitmap(loadApkIcon, loadApkIcon.getIntrinsicWidth(), loadApkIcon.getIntrinsicHeight(), null)) == null) {
            return false;
        }
        if (!saveBitmap(file, bitmap)) {
            return false;
        }
        while (isTooLarge(file)) {
            bitmap = scaleDown(bitmap);
            if (!saveBitmap(file, bitmap)) {
                return false;
            }
        }
        return true;
    }

    /**
     * PNG is lossless, so the quality argument does not shrink the output and only the callers'
     * rescaling reduces size. Any exception while opening, compressing, flushing or closing is
     * logged and returned as false, and the stream is closed even when compression fails.
     */
    public final boolean saveBitmap(File file, Bitmap bitmap) {
        boolean z;
        try {
            FileOutputStream openOutputStream = openOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, openOutputStream);
                openOutputStream.flush();
            } finally {
                openOutputStream.close();
            }
            z = true;
        } catch (Exception e) {
            AppLog.v("APP_ICON_UTILS", "writeBitmapToFile - Exception: " + e);
            z = false;
        }
        return z;
    }

    private final String iconFileName(String str) {
        return str + "_icon.png";
    }

    /**
     * Each side is truncated to an int, so a 5x5 bitmap becomes 4x4. A new filtered bitmap is
     * returned and the source is left as is.
     */
    public final Bitmap scaleDown(Bitmap bitmap) {
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.8d), (int) (bitmap.getHeight() * 0.8d), true);
        Intrinsics.checkNotNullExpressionValue(createScaledBitmap, "createScaledBitmap(bitma…ght * 0.8).toInt(), true)");
        return createScaledBitmap;
    }

    public final boolean isTooLarge(File file) {
        // A missing file has length 0, so it never counts as too large.
        return file.length() > 3072;
    }

    public final FileOutputStream openOutputStream(File file) throws FileNotFoundException {
        return new FileOutputStream(file);
    }

    /**
     * Returns null for an empty name, a missing file, or a file the decoder cannot read, so
     * callers need only a null check.
     */
    public final Drawable loadCachedIcon(Context context, String packageName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        if (packageName.length() == 0) {
            return null;
        }
        Bitmap decodeFile = BitmapFactory.decodeFile(new File(getIconDir(context), iconFileName(packageName)).getAbsolutePath());
        if (decodeFile == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), decodeFile);
    }

    /**
     * True only when the file existed and was removed. An empty name or an absent file gives
     * false.
     */
    public final boolean deleteIcon(Context context, String packageName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        boolean z = false;
        if (packageName.length() == 0) {
            return false;
        }
        File file = new File(getIconDir(context), iconFileName(packageName));
        if (file.exists()) {
            z = file.delete();
        }
        return z;
    }

    /**
     * Any exception, such as for a package that is not installed, becomes null, which the cache
     * method treats as nothing to store.
     */
    public final Drawable getAppIcon(Context context, String str) {
        Drawable drawable;
        try {
            drawable = context.getPackageManager().getApplicationIcon(str);
        } catch (Exception unused) {
            drawable = null;
        }
        return drawable;
    }

    public final Drawable loadApkIcon(Context context, String str) {
        // Returns null when the archive cannot be parsed or carries no application info.
        PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(str, PackageManager.GET_ACTIVITIES);
        if (packageArchiveInfo == null) {
            return null;
        }
        ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
        if (applicationInfo == null) {
            return null;
        }
        // the archive's paths must be set for the icon to load
        applicationInfo.sourceDir = str;
        applicationInfo.publicSourceDir = str;
        return applicationInfo.loadIcon(context.getPackageManager());
    }
}
