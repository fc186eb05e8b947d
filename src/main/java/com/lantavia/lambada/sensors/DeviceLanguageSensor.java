package com.lantavia.lambada.sensors;

import android.content.SharedPreferences;

import app.callbacks.MessageCallback;
import logging.Log2;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import com.lantavia.lambada.shared.context.AppContext;
import error.reporting.ExceptionReporter;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Reports changes of the device locale language. The last value is kept in this sensor's own
 * preferences file.
 */
public class DeviceLanguageSensor extends BaseSensor {
    private static final String TAG = Log2.tagOf(DeviceStateSensor.class);

    private SharedPreferences prefs;
    protected String language;
    private static DeviceLanguageSensor instance;

    private LanguageListener langListener = new LanguageListener();

    private class LanguageListener implements MessageCallback {
        @Override
        public void accept(String s) {
            onLanguageChanged(s);
        }
    }

    private void onLanguageChanged(String lang) {
        // Only a differing value is reported. When no language was stored yet, the first value
        // received counts as a change.
        if (!lang.equals(language)) {
            AppRecord event = new AppRecord(LmbEventType.LMB_GLOBAL_LANGUAGE_CHANGED, true)
                    .put(ReportField.STRING_OLD_VALUE, language)
                    .put(ReportField.STRING_NEW_VALUE, lang);

            sendEvent(event);

            saveLanguage(lang);
        }
    }
    /**
     * Sends an event on every start, even when the language is unchanged. The old value is null
     * when nothing was stored yet.
     */
    private void checkLanguage(AppContext appContext) {
        String currLang = appContext.getLocaleLanguage();
        AppRecord event = new AppRecord(LmbEventType.LMB_GLOBAL_LANGUAGE_CHANGED, true)
                .put(ReportField.STRING_OLD_VALUE, language)
                .put(ReportField.STRING_NEW_VALUE, currLang);

        sendEvent(event);

        // The null check comes first because language is null until a value has been saved.
        if (this.language == null || !this.language.equals(currLang))
            saveLanguage(currLang);
    }

    private DeviceLanguageSensor() {
        super(new HashSet<>(Arrays.asList(LmbEventType.LMB_GLOBAL_LANGUAGE_CHANGED)));
    }

    public synchronized static DeviceLanguageSensor getInstance() {
        if (null == instance) {
            instance = new DeviceLanguageSensor();
        }
        return instance;
    }

    private String loadLanguage() {
        if (null != prefs) {
            return prefs.getString("device_language", null);
        }

        return null;
    }


    private void saveLanguage(String lang) {
        this.language = lang;
        // apply() writes in the background, while the field is updated at once.
        prefs.edit().putString("device_language", this.language).apply();
    }

    @Override
    public void apply(AppContext appContext) {
        // prefs must be set before loadLanguage and saveLanguage run, because saveLanguage does
        // not check for null.
        prefs = appContext.getSharedPreferences("LAMBADA_DEVICE_LANGUAGE_SHARED_PREFERENCES");
        this.language = loadLanguage();
        try {
            // The check runs before the listener is registered, so the start event reflects the
            // language at start time.
            checkLanguage(appContext);
            if (langListener == null) {
                langListener = new LanguageListener();
            }
            appContext.getBroadcastManager().
                    register(langListener);
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }

    @Override
    public void revert(AppContext appContext) {
        try {
            appContext.getBroadcastManager().unregister(langListener);
        } catch (Exception e) {
            Log2.error(TAG, "Failed unregistering mLangReceiver: " + e.getMessage());
            ExceptionReporter.report(e);
        }
        langListener = null;
    }

    @Override
    public void disableRestart() {
        super.disableRestart();
    }

}
