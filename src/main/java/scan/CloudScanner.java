/*
 * Gets a scan status for an app. It uses a cached status while that status has not expired, and
 * otherwise posts a request to the cloud and caches the reply. Once a status is found it is
 * applied to the AppInfo, and the alert store decides whether a listener is notified. A failed
 * request build or a null reply ends the scan with no update and no notification.
 */
package scan;

import alerts.Alert;
import alerts.AlertStore;

import app.mivinor.ControlCloudSender;
import app.lambada2.AppVersion;
import app.lambada2.LambadaManager;
import app.scan3.ScanCache;
import app.status.StatusInfo;

import appinfo.AppInfo;

import cloud.draberex.CloudRequestBase;

import com.lantavia.lambada.shared.context.AppContext;
import com.ssd.android.vipre.R;

import error.reporting.ExceptionReporter;

import exceptions.ExceptionList;

import logging.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudScanner extends CloudRequestBase<AppInfo> {

    /**
     * The tag is taken from the base request class, not from CloudScanner.
     */
    private static final String TAG = Log2.tagFor(CloudRequestBase.class);

    private final AlertStore store;
    private final String clientId;

    public CloudScanner(AppContext context) {
        super(context);
        this.store = AlertStore.getInstance(context);
        // Read once at construction and sent as v in every request.
        this.clientId = AppVersion.get();
    }

    private JSONObject buildRequest(AppInfo appInfo) {
        JSONObject json = new JSONObject();

        try {
            json.put("d", getService().getDeviceIdentifier());
            json.put("v", getClientId());
            json.put("e", appInfo);
            // Flags whether the app's package is in the exception list.
            json.put("exc", ExceptionList.getInstance(getContext()).contains(appInfo.getPackageName()));
            return json;
        } catch (JSONException e) {
            ExceptionReporter.report(e);
            // A null return tells requestScan to stop without posting.
            return null;
        }
    }

    private StatusInfo requestScan(final AppInfo appInfo) {
        JSONObject request = buildRequest(appInfo);
        if (request == null) {
            return null;
        }

        JSONObject json = postJson(request, "lambada_bx_scan", getContext().getString(R.string.connect_server_url), ControlCloudSender.isEnabled());
        if (json == null) {
            return null;
        }

        return StatusInfo.fromJson(json);
    }

    public void scan(final AppInfo appInfo) {
        StatusInfo status = ScanCache.getInstance(getContext()).get(appInfo);
        // An expired cached status is replaced only if the new request succeeds; on failure the
        // method returns without touching the cache.
        if (status == null || status.isExpired()) {
            status = requestScan(appInfo);
            if (status == null) {
                return;
            }

            ScanCache.getInstance(getContext()).store(appInfo, status);
        }

        appInfo.update(status);
        Alert notification = this.store.alertFor(appInfo);
        if (notification != null) {
            LambadaManager.notifyListener(notification);
        }
    }

    public void clearCache() {
        ScanCache.getInstance(getContext()).clear();
    }

    public void removeCache(String packageName) {
        ScanCache.getInstance(getContext()).remove(packageName);
    }

    public String getClientId() {
        return clientId;
    }
}
