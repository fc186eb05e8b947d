/*
 * Builds a comma-separated status line from five feature states and sends it to analytics. Each
 * StatusItem pairs a short label with evaluate, which returns a small integer for the current
 * state. buildStatusString walks the statusItems array in order and writes the label=value pairs.
 * reportStatus sends the line only when analytics is built in and the push client is logged in.
 */
package app;

import android.content.Context;

import com.bd.android.shared.accessibility.BdAccessibilityService;
import com.lantavia.security.AppConfig;

import antitheft2.AntiTheftCommands;

import app.applock.AppLockClient;

import app.command.RelockPolicy;

import app.notify.PushClient;

import app.obdetix.FentaRelManager;

import reporting.EventReporter;

public class StatusReporter {
    static private StatusItem antiTheftStatus = new StatusItem("at") {
        @Override
        public int evaluate(Context context) {
            if (AntiTheftCommands.isAvailable()) {
                return 1;
            }
            return 0;
        }
    };

    static private StatusItem appLockStatus = new StatusItem("al") {
        @Override
        public int evaluate(Context context) {
            if (AppLockClient.isAnyAppLocked()) {
                return 1;
            }
            return 0;
        }
    };

    static private StatusItem webShieldStatus = new StatusItem("ws") {
        @Override
        public int evaluate(Context context) {
            FentaRelManager manager = FentaRelManager.getInstance();
            boolean isAccessibilityEnabled = BdAccessibilityService.isAccessibilityEnabled(context);
            boolean isWebShieldEnabled = manager.isEnabled();

            if (isWebShieldEnabled && isAccessibilityEnabled) {
                // Web shield enabled and accessibility service enabled
                return 1;
            } else if (isWebShieldEnabled) {
                // Web shield enabled without the accessibility service
                return 2;
            } else {
                // Web shield is disabled
                return 0;
            }
        }
    };

    static private StatusItem lockModeStatus = new StatusItem("lm") {
        @Override
        int evaluate(Context context) {
            RelockPolicy relockPolicy = AppLockClient.getLockMode();
            int resourceValue;

            // EVERYTIME gives 11 and BRIEF_EXIT gives 13. UNTIL_SCREEN_LOCK and any other policy
            // give 12, since default falls through into that case.
            switch (relockPolicy) {
                case EVERYTIME:
                    resourceValue = 11;
                    break;
                default:
                case UNTIL_SCREEN_LOCK:
                    resourceValue = 12;
                    break;
                case BRIEF_EXIT:
                    resourceValue = 13;
                    break;
            }
            return resourceValue;
        }
    };

    /**
     * The base for each entry: label is the key written before '=', and evaluate supplies the
     * number after it.
     */
    static abstract class StatusItem {
        String label;

        StatusItem(String label) {
            this.label = label;
        }

        abstract int evaluate(Context context);
    }

    static private StatusItem trafficWebStatus = new StatusItem("tw") {
        @Override
        int evaluate(Context context) {
            // Smart Wi-Fi off reports 0 even on a trusted Wi-Fi; otherwise 2 on a trusted Wi-Fi
            // and 1 elsewhere.
            if (!AppLockClient.isSmartWifiEnabled()) {
                return 0;
            }
            if (AppLockClient.isCurrentWifiTrusted()) {
                return 2;
            }
            return 1;
        }
    };

    /**
     * Static fields initialize in textual order, so this array must stay below all five items, or
     * it would hold nulls. Its order fixes the order of the output.
     */
    static private StatusItem[] statusItems = {antiTheftStatus, appLockStatus, webShieldStatus, lockModeStatus, trafficWebStatus};

    /**
     * Example: anti-theft available, no app locked, web shield on without accessibility,
     * every-time lock mode and Smart Wi-Fi off give "at=1,al=0,ws=2,lm=11,tw=0". A comma goes
     * before every item except the first.
     */
    static String buildStatusString(Context context) {
        StringBuilder s = new StringBuilder();

        for (int i = 0; i < statusItems.length; i++) {
            if (i != 0) {
                s.append(",");
            }
            s.append(statusItems[i].label).append("=").append(statusItems[i].evaluate(context));
        }

        return s.toString();
    }

    /**
     * Sends the status of features of interest to analytics.
     *
     * @param context a valid context
     */
    public static void reportStatus(Context context) {
        // Both checks gate the send; if either is false, no item is evaluated and nothing is sent.
        if (AppConfig.hasAnalytics && PushClient.INSTANCE.isLoggedIn()) {
            EventReporter.getInstance(context).sendStatus(buildStatusString(context));
        }
    }

}
