package scanner.playstore;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.lantavia.lambada.gplay.cs.AppRepController;
import com.lantavia.lambada.shared.context.AppContext;

import config.ConfigListener;
import config.ConfigManager;

import error.reporting.ExceptionReporter;

import logging.Log2;

import util.HashUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Three ignore-rule groups. Common rules test both label and developer, label rules test the
 * label, and developer rules test the developer. Rules load from shared preferences and are
 * replaced by config updates.
 */
public class RegexFilter implements ConfigListener {

    private static RegexFilter instance;

    private final ExceptionReporter logger;

    private final Log2 tagFactory;

    private final AppRepController scanStats;

    private AppContext context;

    private final Object lock = new Object();

    private ConfigManager settings;

    private Long commonHash;

    private Long developerHash;

    private Long labelHash;

    private final String tag;

    private Set<String> commonRegexes;

    private Set<String> developerRegexes;

    private Set<String> labelRegexes;

    private HashSet<Pattern> commonPatterns;

    private HashSet<Pattern> developerPatterns;

    private HashSet<Pattern> labelPatterns;

    /**
     * Loads the persisted regexes, compiles them and reports each group's hash to the stats store.
     */
    private RegexFilter(AppContext appContext) {
        context = appContext;
        logger = ExceptionReporter.getInstance();

        tagFactory = Log2.getInstance();
        settings = ConfigManager.getInstance(appContext);
        settings.addListener(this);
        scanStats = AppRepController.getInstance(appContext);
        tag = tagFactory.getTag(RegexFilter.class);

        SharedPreferences sharedPref = appContext.getSharedPreferences("app_rep_regexes_shared_pref");

        commonRegexes = loadStringSet(sharedPref, "COMMON_REGEXES_APP_REP", new HashSet<String>());
        developerRegexes = loadStringSet(sharedPref, "DEVELOPER_REGEXES_APP_REP", new HashSet<String>());
        labelRegexes = loadStringSet(sharedPref, "LABEL_REGEXES_APP_REP", new HashSet<String>());

        // Pattern.compile throws on an invalid stored regex, which makes construction fail.
        commonPatterns = compilePatterns(commonRegexes);
        developerPatterns = compilePatterns(developerRegexes);
        labelPatterns = compilePatterns(labelRegexes);

        commonHash = hashRegexes(commonRegexes);
        developerHash = hashRegexes(developerRegexes);
        labelHash = hashRegexes(labelRegexes);

        scanStats.setHitCounts(commonHash, developerHash, labelHash);
    }

    /**
     * Sorted and comma-joined so set order does not change the hash; {"b","a"} hashes "a,b". An
     * empty set gives 0, the same value a reset stores.
     */
    private long hashRegexes(@NonNull Set<String> setToBeHashed) {
        List<String> stringsToBeHashed = new ArrayList<>(setToBeHashed);
        Collections.sort(stringsToBeHashed);
        if (stringsToBeHashed.size() == 0)
            return 0;

        StringBuilder toBeHashedBuilder = new StringBuilder();
        final int size = stringsToBeHashed.size();

        for (int i = 0; i < size; i++) {
            toBeHashedBuilder.append(stringsToBeHashed.get(i));
            if ( i+1 != size )
                toBeHashedBuilder.append(",");
        }
        String toBeHashed = toBeHashedBuilder.toString();

        long hash = HashUtils.hash(toBeHashed);

        return hash;
    }

    private HashSet<Pattern> compilePatterns(@NonNull Set<String> regexes) {
        HashSet<Pattern> patterns = new HashSet<>();
        for (String regex: regexes)
            patterns.add(Pattern.compile(regex));

        return patterns;
    }

    /**
     * Match a string against the common ignore rules.
     * @param value value to match against
     * @return true if the value is marked as ignored, false otherwise
     */
    private boolean matchesCommon(@NonNull String value) {
        // matches() requires the whole value to match, not just a substring.
        for (Pattern pattern: commonPatterns) {
            Matcher m = pattern.matcher(value);
            if (m.matches()) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesDeveloper(@NonNull String value) {
        for (Pattern pattern: developerPatterns) {
            Matcher m = pattern.matcher(value);
            if (m.matches()) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesLabel(@NonNull String value) {
        for (Pattern pattern: labelPatterns) {
            Matcher m = pattern.matcher(value);
            if (m.matches()) {
                return true;
            }
        }
        return false;
    }

    private void resetAll() {
        this.resetCommon();
        this.resetDeveloper();
        this.resetLabel();
    }

    /**
     * The hash becomes 0, consistent with hashing an empty set.
     */
    private void resetCommon() {
        commonRegexes = new HashSet<>();
        commonPatterns = new HashSet<>();
        commonHash = 0L;
    }

    private void resetDeveloper() {
        developerRegexes = new HashSet<>();
        developerPatterns = new HashSet<>();
        developerHash = 0L;
    }

    private void resetLabel() {
        labelRegexes = new HashSet<>();
        labelPatterns = new HashSet<>();
        labelHash = 0L;
    }

    /**
     * A reset-all flag overrides the per-group flags.
     */
    private void resetChanged() {
        if (settings.shouldResetAll()) {
            this.resetAll();
        }
        else {
            if (settings.shouldResetCommon()) {
                this.resetCommon();
            }

            if (settings.shouldResetDeveloper()) {
                this.resetDeveloper();
            }

            if (settings.shouldResetLabel()) {
                this.resetLabel();
            }
        }
    }

    /**
     * The first context passed is kept for the life of the instance.
     */
    public synchronized static RegexFilter getInstance(AppContext appContext) {
        if (null == instance)
            instance = new RegexFilter(appContext);

        return instance;
    }

    /**
     * Returns a copy of the stored set. On any read failure it logs the error and returns
     * defaultSet itself.
     */
    private Set<String> loadStringSet(@NonNull SharedPreferences sharedPref,
                                      @NonNull String key,
                                      @NonNull Set<String> defaultSet) {
        try {
            Set<String> returnValue = sharedPref.getStringSet(key, defaultSet);
            return new HashSet<>(returnValue);
        } catch (Exception e) {
            logger.onError(e);
            return defaultSet;
        }
    }

    /**
     * A group that is empty in the settings keeps its current rules, so rules are cleared only
     * through the reset flags. The new hashes are then sent to the stats store.
     */
    private void refreshFromSettings() {
        Set<String> regexesFromSettings = new HashSet<>();

        regexesFromSettings = settings.getCommonRegexes();

        if (regexesFromSettings.size() != 0) {
            commonRegexes = new HashSet<>(regexesFromSettings);
            commonPatterns = compilePatterns(commonRegexes);
            commonHash = hashRegexes(commonRegexes);
        }

        regexesFromSettings = settings.getDeveloperRegexes();

        if (regexesFromSettings.size() != 0) {
            developerRegexes = new HashSet<>(regexesFromSettings);
            developerPatterns = compilePatterns(developerRegexes);
            developerHash = hashRegexes(developerRegexes);
        }

        regexesFromSettings = settings.getLabelRegexes();

        if (regexesFromSettings.size() != 0) {
            labelRegexes = new HashSet<>(regexesFromSettings);
            labelPatterns = compilePatterns(labelRegexes);
            labelHash = hashRegexes(labelRegexes);
        }

        scanStats.setHitCounts(commonHash, developerHash, labelHash);
    }

    /**
     * Reset and refresh run under the lock, so isIgnored never matches during the update. Any
     * exception, such as a bad regex, is logged and swallowed, which can leave some groups updated
     * and others not.
     */
    @Override
    public void onConfigChanged() {
        try {
            synchronized (lock) {
                resetChanged();
                refreshFromSettings();
            }
        } catch (Exception e) {
            logger.onError(e);
        }
    }

    /**
     * Check for ignore rules.
     *
     * @param appLabel Application label to check
     * @param developer Developer name value to check
     * @return Returns true to ignore, false otherwise.
     */
    public boolean isIgnored(@NonNull String appLabel,
                             @NonNull String developer) {
        // Common rules are tried on both strings before the group-specific rules.
        synchronized (lock) {
            return matchesCommon(appLabel) ||
                    matchesCommon(developer) ||
                    matchesLabel(appLabel) ||
                    matchesDeveloper(developer);
        }
    }

    public Long getCommonHash() {
        return commonHash;
    }


    public Long getDeveloperHash() {
        return developerHash;
    }


    public Long getLabelHash() {
        return labelHash;
    }
}
