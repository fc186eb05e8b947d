package config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Play Store reputation configuration the cloud sends back: the ignore rules (regexes) for
 * app labels and developers, and which rule groups to reset. The rule groups of the last answer
 * are also stored in the preferences RegexFilter loads its rules from.
 */
public final class ConfigManager {

    private static final String PREFS = "app_rep_regexes_shared_pref";
    private static final String KEY_COMMON = "COMMON_REGEXES_APP_REP";
    private static final String KEY_DEVELOPER = "DEVELOPER_REGEXES_APP_REP";
    private static final String KEY_LABEL = "LABEL_REGEXES_APP_REP";

    private static ConfigManager instance;

    private final SharedPreferences prefs;
    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    private boolean resetAll;
    private boolean resetCommon;
    private boolean resetDeveloper;
    private boolean resetLabel;
    private Set<String> commonRegexes = Collections.emptySet();
    private Set<String> developerRegexes = Collections.emptySet();
    private Set<String> labelRegexes = Collections.emptySet();

    private ConfigManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public void addListener(ConfigListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Takes the configuration of a cloud answer: flags reset_all, reset_common, reset_developer,
     * reset_label and rule lists common_regexes, developer_regexes, label_regexes. Then tells the
     * listeners.
     */
    public void applyResponse(JSONObject response) {
        synchronized (this) {
            resetAll = response.optBoolean("reset_all", false);
            resetCommon = response.optBoolean("reset_common", false);
            resetDeveloper = response.optBoolean("reset_developer", false);
            resetLabel = response.optBoolean("reset_label", false);
            commonRegexes = readSet(response.optJSONArray("common_regexes"));
            developerRegexes = readSet(response.optJSONArray("developer_regexes"));
            labelRegexes = readSet(response.optJSONArray("label_regexes"));

            SharedPreferences.Editor editor = prefs.edit();
            store(editor, KEY_COMMON, commonRegexes, resetAll || resetCommon);
            store(editor, KEY_DEVELOPER, developerRegexes, resetAll || resetDeveloper);
            store(editor, KEY_LABEL, labelRegexes, resetAll || resetLabel);
            editor.apply();
        }
        for (ConfigListener listener : listeners) {
            listener.onConfigChanged();
        }
    }

    /** A non-empty group replaces the stored one; a reset group without new rules is cleared. */
    private static void store(SharedPreferences.Editor editor, String key, Set<String> rules, boolean reset) {
        if (!rules.isEmpty()) {
            editor.putStringSet(key, rules);
        } else if (reset) {
            editor.remove(key);
        }
    }

    private static Set<String> readSet(JSONArray array) {
        Set<String> set = new HashSet<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String value = array.optString(i, null);
                if (value != null) {
                    set.add(value);
                }
            }
        }
        return set;
    }

    public synchronized boolean shouldResetAll() {
        return resetAll;
    }

    public synchronized boolean shouldResetCommon() {
        return resetCommon;
    }

    public synchronized boolean shouldResetDeveloper() {
        return resetDeveloper;
    }

    public synchronized boolean shouldResetLabel() {
        return resetLabel;
    }

    public synchronized Set<String> getCommonRegexes() {
        return new HashSet<>(commonRegexes);
    }

    public synchronized Set<String> getDeveloperRegexes() {
        return new HashSet<>(developerRegexes);
    }

    public synchronized Set<String> getLabelRegexes() {
        return new HashSet<>(labelRegexes);
    }
}
