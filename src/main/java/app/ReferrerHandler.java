/*
 * Reads the Play install referrer once per install and turns it into stored preferences and an
 * autologin event. connect starts a client, kept in a static field, with a
 * ReferrerConnectionListener, and that listener calls back through the static bridges
 * onReferrerDetails and closeClient. The details are logged, parsed for utm, promo and token
 * parameters, and their click and install times are saved. The referrer is then marked as checked
 * and the connection ended. markReferrerChecked followed by checkStaleVpnState runs both on this
 * success path and on a SecurityException in connect.
 */
package app;

import android.content.Context;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import com.bd.android.shared.AppLog;
import com.bd.android.shared.SharedUtils2;
import com.lantavia.security.BDApplication;

import java.util.Iterator;
import java.util.List;

import activityresult.AuthToken;

import notification.ProtectionStateReportKt;

import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;

public final class ReferrerHandler {
    /**
     * The single instance that the listener passes to the static bridges.
     */
    public static final ReferrerHandler instance = new ReferrerHandler();
    /**
     * Static so the listener can reach the client for reconnects and for reading the referrer;
     * only startReferrerConnection sets it.
     */
    private static InstallReferrerClient referrerClient;

    private ReferrerHandler() {
    }

    /**
     * A SecurityException while starting is logged and treated as a finished check, so the same
     * follow-up steps run as after a successful read.
     */
    public final void connect(Context context) {
        try {
            startReferrerConnection(context);
        } catch (SecurityException e) {
            BDApplication.errorHandler.logException(e);
            ServiceLocator.getPreferences().markReferrerChecked();
            ProtectionStateReportKt.checkStaleVpnState();
        }
    }

    /**
     * Reads the static field, so this ends whichever client startReferrerConnection stored last.
     */
    private final void endConnection() {
        InstallReferrerClient installReferrerClient = referrerClient;
        installReferrerClient.endConnection();
    }

    private final void startReferrerConnection(Context context) {
        // Runs only when preferences do not yet mark the referrer as handled and the app-version
        // comparison does not return 2; otherwise no client is built and no callback follows.
        if (!ServiceLocator.getPreferences().isReferrerHandled() && SharedUtils2.compareAppVersion(context) != 2) {
            InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
            // Stored before startConnection, so the listener finds the client when the result
            // arrives.
            referrerClient = client;
            client.startConnection(new ReferrerConnectionListener());
        }
    }

    private final void handleReferrerDetails(ReferrerDetails referrerDetails) {
        // A null result returns at once, so nothing is stored or marked.
        if (referrerDetails == null) {
            return;
        }
        String installReferrer = referrerDetails.getInstallReferrer();
        long clickTime = referrerDetails.getReferrerClickTimestampSeconds();
        long installTime = referrerDetails.getInstallBeginTimestampSeconds();
        boolean usedInstantApp = referrerDetails.getGooglePlayInstantParam();
        AppLog.info("InstallReferrer", "Install referrer info:\nUrl: " + installReferrer + " \nClick time: " + clickTime + " \nInstall time: " + installTime + " \nHasUsedInstantApp: " + usedInstantApp);
        // Parsing runs before the times are saved and before the referrer is marked as checked.
        parseReferrerParams(installReferrer);
        ServiceLocator.getPreferences().setInstallClickTime(clickTime);
        ServiceLocator.getPreferences().setInstallTime(installTime);
        ServiceLocator.getPreferences().markReferrerChecked();
        ProtectionStateReportKt.checkStaleVpnState();
        // The connection ends here, so the listener's success branch does not close it again.
        endConnection();
    }

    private final void parseReferrerParams(String referrer) {
        // Parameters are read only when the whole referrer mentions utm_source, so a referrer
        // carrying just a token or promo_campaign stores nothing.
        if (StringsKt.contains(referrer, "utm_source", false)) {
            // Splits on '&' and tests each param by substring, not by its exact key, so one param
            // can feed several branches. Example: "utm_source=play&utm_campaign=upsell" stores
            // source "play" and campaign "upsell", and sets the upsell flag.
            Iterator<String> params = ((List<String>) StringsKt.split(referrer, new char[]{'&'}, false, 0)).iterator();
            while (params.hasNext()) {
                String param = params.next();
                if (StringsKt.contains(param, "utm_source", false)) {
                    ServiceLocator.getPreferences().setUtmSource(extractUtmValue(param));
                }
                if (StringsKt.contains(param, "utm_medium", false)) {
                    ServiceLocator.getPreferences().setUtmMedium(extractUtmValue(param));
                }
                if (StringsKt.contains(param, "utm_campaign", false)) {
                    String campaign = extractUtmValue(param);
                    ServiceLocator.getPreferences().setUtmCampaign(campaign);
                    // A null-safe, case-sensitive comparison; an empty campaign value arrives as
                    // null and never sets the flag.
                    if (StringsKt.equals(campaign, "upsell", false)) {
                        ServiceLocator.getPreferences().setUpsellCampaign(Boolean.TRUE);
                    }
                }
                if (StringsKt.contains(param, "promo_campaign", false)) {
                    // Takes everything after the first '='; with no '=' the index is -1, so the
                    // whole param is kept.
                    String bootstrapToken = param.substring(StringsKt.indexOf(param, '=', 0, false) + 1);
                    if (!TextUtils.isEmpty(bootstrapToken)) {
                        ServiceLocator.getPreferences().setBootstrapToken(bootstrapToken);
                        AppLog.info("InstallReferrer", "Got bootstrap token");
                    }
                }
                if (StringsKt.contains(param, "token", false)) {
                    String autologinToken = param.substring(StringsKt.indexOf(param, '=', 0, false) + 1);
                    if (!TextUtils.isEmpty(autologinToken)) {
                        // Replaces any earlier sticky AuthToken, so subscribers that register
                        // later receive only this token.
                        EventBus.getDefault().removeStickyEvent(AuthToken.class);
                        EventBus.getDefault().postSticky(new AuthToken(autologinToken));
                        AppLog.info("InstallReferrer", "Got autologin token");
                    }
                }
            }
        }
    }

    /**
     * Returns the text after the first '=', or the whole string when there is no '=', and returns
     * null for an empty value. Longer values are cut to 80 characters: a 100-character value
     * returns its first 80.
     */
    public final String extractUtmValue(String utm) {
        AppLog.info("InstallReferrer", "Got utm field: " + utm);
        String value = utm.substring(StringsKt.indexOf(utm, '=', 0, false) + 1);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        int min = Math.min(80, value.length());
        if (min == value.length()) {
            return value;
        }
        String truncated = value.substring(0, min);
        return truncated;
    }

    /**
     * Static bridge that lets the listener end the connection through the private endConnection.
     */
    public static final void closeClient(ReferrerHandler handler) {
        handler.endConnection();
    }

    public static final InstallReferrerClient getReferrerClient() {
        return referrerClient;
    }

    /**
     * Static bridge that lets the listener hand details to the private handleReferrerDetails.
     */
    public static final void onReferrerDetails(ReferrerHandler handler, ReferrerDetails details) {
        handler.handleReferrerDetails(details);
    }
}
