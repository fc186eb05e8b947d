package sms;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the SMS event mask the server sends in its control reply ("smsMask"): a bit set of the
 * SMS events that may be reported. It is kept in the "sms_settings" preferences.
 */
public final class AppLockEvent {
    private static final String PREFS = "sms_settings";
    private static final String KEY_SMS_MASK = "SMS_MASK";

    private static AppLockEvent instance;

    private final SharedPreferences prefs;

    private AppLockEvent(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AppLockEvent getInstance(Context context) {
        if (instance == null) {
            instance = new AppLockEvent(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void setSmsMask(int smsMask) {
        prefs.edit().putInt(KEY_SMS_MASK, smsMask).apply();
    }
}
