/*
 * Listens on the in-process local broadcast bus for URL scan results and reacts to each one. It
 * may show a periodic web-protection reminder and counts and records the scan. For flagged URLs it
 * uploads a threat report and launches WebSecurityAlert with the same serialized result. register
 * keeps its instance in a static field, and unregister can remove only that last stored instance.
 * Results with status 200 go through the blocked-category and banking-site checks, while status
 * -200 is only passed to the URL statistics with category -1.
 */
package com.lantavia.security.websecurity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.squareup.phrase.Phrase;

import com.bd.android.shared.AppLog;
import com.lantavia.security.AppConfig;
import com.lantavia.security.PasswordManager;
import com.lantavia.security.ec.EventReporter;
import com.lantavia.security.reports.scanned.urls.UpdateUrlScanCounter;
import com.ssd.android.vipre.R;

import accessibility.ToastHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import analytics.AnalyticsQueue;
import vpn.VpnStatus;

import scan.StopwordExtractor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.RemoteConfigHelper;
import app.ServiceLocator;

import app.reports.ScannedUrlsScheduler;

import time.Clock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import upload.ThreatUploader;

import stats.StatsUtils;

import util.ActivityLauncher;

public class WebSecurityReceiver extends BroadcastReceiver {
    private static final String TAG = "WebSecurityReceiver";
    /**
     * Instance stored by the latest register; null once unregistered.
     */
    private static BroadcastReceiver receiver;

    /**
     * Only API level 30 exactly gets the Phrase template with the app name filled in. Levels above
     * and below 30 get the plain string.
     */
    private String getToastText(Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            return Phrase.from(context, R.string.websec_toast_android_11_plus)
                    .put("app_name", context.getString(R.string.app_name))
                    .format()
                    .toString();
        }
        return context.getString(R.string.websec_toast);
    }

    /**
     * All five conditions must hold. The interval comes from remote config in hours: for example,
     * a value of 24 gives 86,400,000 ms, so an alert sent 23 hours ago makes this false. Math.abs
     * also treats a clock moved back by more than the interval as due.
     */
    private boolean isBankingAlertDue() {
        return AppConfig.hasVpn
                && ServiceLocator.getPreferences().isFentaRelOn()
                && ServiceLocator.getPreferences().isBankingProtectionOn()
                && !ServiceLocator.getLicenseManager().isFreeUser()
                && Math.abs(ServiceLocator.getPreferences().getLastBankingAlertTime() - Clock.now()) > TimeUnit.HOURS.toMillis(RemoteConfigHelper.getInstance().parseTimestamp("banking_site_notification_interval"));
    }

    /**
     * The filter holds only the scan-result action. Registration is through LocalBroadcastManager,
     * so only broadcasts from this process arrive.
     */
    public static void register(Context context) {
        WebSecurityReceiver receiver = new WebSecurityReceiver();
        WebSecurityReceiver.receiver = receiver;

        IntentFilter filter =
                new IntentFilter("com.lantavia.websecurity.URL_SCAN_RESULT");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * Builds a one-element JSON array for the uploader. Categories 6 and 3 both map to "fraud".
     * With no match, threatType stays null, and org.json's putOpt skips null values, so both
     * threat keys are left out.
     */
    private void sendInfectedURLEvent(StopwordExtractor urlResult) {
        JSONObject infectedUrlJson = new JSONObject();
        JSONArray infectedUrlJsonArray = new JSONArray();
        ArrayList<Integer> categories = urlResult.categories;
        String url = urlResult.url;
        try {
            infectedUrlJson.putOpt("object_type", "url");
            infectedUrlJson.put("object", url);
            String threatType = null;
            if (categories.contains(4)) {
                threatType = "malware";
            } else if (categories.contains(5)) {
                threatType = "phishing";
            } else if (categories.contains(6) || categories.contains(3)) {
                threatType = "fraud";
            } else if (categories.contains(8)) {
                threatType = "miner";
            } else if (categories.contains(9)) {
                threatType = "pua";
            }

            infectedUrlJson.putOpt("threat", threatType);
            infectedUrlJson.putOpt("threat_type", threatType);
            infectedUrlJson.putOpt("blocked", 1);

            // The object is added only when no put threw. After a JSONException the array stays
            // empty, and the length check below skips the upload.
            infectedUrlJsonArray.put(infectedUrlJson);
        } catch (JSONException e) {
            AppLog.warning(TAG, "WebSecurityReceiver->sendInfectedURLEvent:" + e.toString());
        }
        if (infectedUrlJsonArray.length() > 0) {
            ThreatUploader threatUploader = ThreatUploader.getInstance();
            // When getInstance returns null, the report is dropped without retry.
            if (threatUploader != null) {
                threatUploader.upload(infectedUrlJsonArray);
            }
        }
    }

    /**
     * True as soon as any category appears in AppConfig.allowedCodes; an empty list gives false.
     */
    private boolean hasBlockedCategory(ArrayList<Integer> categories) {
        for (int i = 0; i < categories.size(); i++) {
            if (AppConfig.allowedCodes.contains(categories.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the reminder at most once per two days; the timestamp is updated only when the toast
     * is shown. Because of Math.abs, a clock set back by more than two days also triggers it.
     */
    private void notifyIfStale(Context context) {
        if (context == null) {
            return;
        }
        PasswordManager preferences = ServiceLocator.getPreferences();
        long currentTime = Clock.now();
        long timeDif = currentTime - preferences.getLastStaleCheckTime();
        // two days in milliseconds
        if (Math.abs(timeDif) > 172800000L) {
            ToastHelper.show(context, getToastText(context), true, Build.VERSION.SDK_INT < Build.VERSION_CODES.R);
            preferences.setLastStaleCheckTime(currentTime);
        }
    }

    /**
     * Does nothing when not registered. Clearing the field makes a second call a no-op too.
     */
    public static void unregister(Context context) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.verbose("BDAPP", "main.websecurity.WebSecurityReceiver onReceive");
        if (intent == null) {
            return;
        }
        if (context == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals("com.lantavia.websecurity.URL_SCAN_RESULT")) {
            // The reminder runs before the result is checked, so even a broadcast without a result
            // can trigger it.
            notifyIfStale(context);
            StopwordExtractor urlResult = (StopwordExtractor) intent.getSerializableExtra("URL_RESULT");
            if (urlResult == null) {
                return;
            }
            // Any status other than 200 or -200 causes nothing beyond the reminder.
            switch (urlResult.status) {
                case 200:
                    ArrayList<Integer> categories = urlResult.categories;
                    String url = urlResult.url;
                    // An empty list stops here, with nothing counted or recorded. This also guards
                    // the get(0) calls further down.
                    if (categories.isEmpty()) {
                        return;
                    }
                    AppLog.info(TAG, "Scanned url: " + url);

                    // Counting and scheduling happen for every non-empty result, blocked or not.
                    UpdateUrlScanCounter.increment(context);
                    ScannedUrlsScheduler.schedule(context);

                    ServiceLocator.getReports()
                            .recordUrlScan(categories);

                    // The blocked path comes first, so the banking check runs only for URLs that
                    // are not blocked. NEW_TASK is required because the activity is started from a
                    // receiver's Context rather than from an activity.
                    if (hasBlockedCategory(categories)) {
                        sendInfectedURLEvent(urlResult);
                        Intent i = new Intent(context, WebSecurityAlert.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("URL_RESULT", urlResult);

                        context.startActivity(i);
                        EventReporter.getInstance().logEvent("web_protection", "alert", urlResult.browserPackage);
                    } else if (isBankingAlertDue() && categories.get(0) == 1) {
                        ArrayList<String> tags = urlResult.tags;
                        if (tags != null && !tags.isEmpty() && (urlResult.tags.contains("bank") || urlResult.tags.contains("financial")) &&
                                (new VpnStatus(context).getStatus() == 1)) {
                            AppLog.verbose(TAG, "WebSecurityReceiver for VPN : banking/fin site = " + urlResult.tags.toString());

                            ActivityLauncher.sendCommand(1103, context);
                            AnalyticsQueue.getInstance().enqueue(context, 1104, null);

                            // The time is stored only when the alert is actually sent, so a failed
                            // tag or VPN check does not restart the interval.
                            ServiceLocator.getPreferences().setLastBankingAlertTime(Clock.now());
                        }
                    }
                    try {
                        // Statistics get the first category only; a malformed URL is logged and
                        // skipped.
                        StatsUtils.onURLAccess(new URL(url), categories.get(0));
                    } catch (MalformedURLException e) {
                        AppLog.warning(TAG, "WebSecurityReceiver->StatsUtils.onURLAccess():" + e.toString());
                    }
                    break;
                case -200:
                    try {
                        // For status -200 the URL is recorded with category -1 instead of a scan
                        // category.
                        StatsUtils.onURLAccess(new URL(urlResult.url), -1);
                    } catch (MalformedURLException e) {
                        AppLog.warning(TAG, "WebSecurityReceiver->StatsUtils.onURLAccess():" + e.toString());
                    }
                    break;
            }

        }

    }
}
