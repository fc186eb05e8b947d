package alerts;

import android.content.Context;
import android.content.SharedPreferences;

import appinfo.AppInfo;

/**
 * Decides which cloud verdicts become alerts. A verdict code above 0 is a detection; each
 * package is alerted once per code, remembered across restarts. A clean verdict (0 or less)
 * forgets the package, so a later detection alerts again.
 */
public final class AlertStore {

    private static final String PREFS = "lambada_cloud_alerts";

    private static AlertStore instance;

    private final SharedPreferences prefs;

    private AlertStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AlertStore getInstance(Context context) {
        if (instance == null) {
            instance = new AlertStore(context);
        }
        return instance;
    }

    /**
     * The alert for the app's current verdict, or null when it is clean or was already alerted.
     */
    public synchronized Alert alertFor(AppInfo appInfo) {
        String packageName = appInfo.getPackageName();
        int code = appInfo.getRank();
        if (code <= 0) {
            if (prefs.contains(packageName)) {
                prefs.edit().remove(packageName).apply();
            }
            return null;
        }
        if (prefs.getInt(packageName, 0) == code) {
            return null;
        }
        prefs.edit().putInt(packageName, code).apply();
        return new Alert(code, packageName, appInfo.getCategory().getCode());
    }
}
