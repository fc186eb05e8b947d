package nsd;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bd.android.shared.AppLog;

import java.util.ArrayList;
import java.util.List;

import app.CrashlyticsLogger;
import app.nsd.NsdDiscoverableHelper;
import deviceinfo.ProductInfo;

/**
 * Makes this device discoverable on the local network (NSD) with the given products. Each product
 * is advertised with this app's version; the device type says phone or tablet.
 */
public final class NsdRegistrar {

    private NsdRegistrar() {
    }

    public static void register(Context context, List<String> appIds, CrashlyticsLogger errorLogger) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        List<ProductInfo> products = new ArrayList<>();
        for (String appId : appIds) {
            products.add(new ProductInfo(appId, version));
        }
        String deviceType = AppLog.isTablet(context) ? "tablet" : "phone";
        NsdDiscoverableHelper.Companion.getInstance(context.getApplicationContext())
                .setReporter(errorLogger)
                .startAdvertising(deviceType, products);
    }
}
