/*
 * Captures a package's display label and icon hash once, at construction, through PackageManager
 * and FalxScanManager. If the package cannot be found, both values stay null. The values are not
 * refreshed later.
 */
package app.packages;

import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.lantavia.lambada.scanner.falx.FalxScanManager;

import java.util.Objects;

public class AppInfo {

    private final String packageName;
    private final String iconHash;
    private final String label;
    private final Boolean trusted;

    private Long lastUpdated;

    /**
     * Package-private so that AppInfoCache.loadInfo is the way instances get built.
     */
    AppInfo(PackageManager packageManager, String packageName, boolean trusted) {
        Objects.requireNonNull(packageName);
        this.packageName = packageName;
        this.trusted = trusted;

        String hash = null;
        String label = null;
        try {
            final PackageItemInfo itemInfo = packageManager.getApplicationInfo(packageName, 0);
            final Drawable icon = itemInfo.loadIcon(packageManager);
            // No icon means no hash.
            hash = icon == null ? null : FalxScanManager.getInstance().getImageHash(icon);
            label = itemInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException ex) {
        }
        this.iconHash = hash;
        this.label = label;
    }

    public Long getLastUpdated() {
        return lastUpdated;
    }

    public String getIconHash() {
        return iconHash;
    }

    public String getLabel() {
        return label;
    }
}
