/*
 * Immutable pair of an app label and an accessibility-service label; either may be null.
 */
package app.packages;

public class PackageLabels {

    public PackageLabels(String appLabel, String serviceLabel) {
        mAppLabel = appLabel;
        mServiceLabel = serviceLabel;
    }

    public final String mAppLabel;
    public final String mServiceLabel;
}
