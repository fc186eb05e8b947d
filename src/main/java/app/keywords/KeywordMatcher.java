/*
 * Checks text against keyword and regex lists. Each list merges a built-in ThreatKeywords constant
 * with a string-array resource read through the shared AppContext. Every text input goes through
 * normalize, which lowercases, folds the listed accents and trims, before comparison. Stored
 * keywords are not normalized, so they match only if they are already in that form. Resource
 * arrays are read again on every call rather than cached, and one instance is shared through
 * getInstance.
 */
package app.keywords;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import app.lambada2.ResourceIds;
import app.lambada2.ThreatKeywords;

import com.lantavia.lambada.shared.context.AppContext;

public class KeywordMatcher {
    private static KeywordMatcher instance;

    private final AppContext context;

    private KeywordMatcher(AppContext context) {
        this.context = context;
    }

    /**
     * Keeps the context from the first call; contexts passed on later calls are ignored.
     */
    public static KeywordMatcher getInstance(AppContext context) {
        if (instance == null) {
            instance = new KeywordMatcher(context);
        }

        return instance;
    }

    /**
     * Uses a substring test: the keyword "pass" matches the normalized text "enter password".
     * Results go into a set, so each hit appears once.
     */
    private HashSet<String> matchKeywords(String text, List<String> keywords) {
        HashSet<String> foundKeywords = new HashSet<>();
        text = normalize(text);

        for (String keyword : keywords) {
            if (text.contains(keyword)) {
                foundKeywords.add(keyword);
            }
        }

        return foundKeywords;
    }

    /**
     * Requires an exact match after normalizing: with the keyword "password", the item "Password "
     * matches but "my password" does not.
     */
    private HashSet<String> matchKeywordsInSet(HashSet<String> set, List<String> keywords) {
        HashSet<String> foundKeywords = new HashSet<>();
        HashSet<String> normalizedSet = new HashSet<>();

        for (String item : set) {
            normalizedSet.add(normalize(item));
        }

        for (String keyword : keywords) {
            if (normalizedSet.contains(keyword)) {
                foundKeywords.add(keyword);
            }
        }

        return foundKeywords;
    }

    private HashSet<Pattern> buildPatterns(int resourceId, List<Pattern> baseList) {
        // Starts from the built-in patterns and adds each compiled resource pattern. An invalid
        // regex in the resource throws PatternSyntaxException.
        HashSet<Pattern> result = new HashSet<>(baseList);
        List<String> stringPatterns = getStringArray(resourceId);

        for (String pattern : stringPatterns) {
            result.add(Pattern.compile(pattern));
        }

        return result;
    }

    public static String normalize(String input) {
        // Folding runs after lowercasing, so "É" first becomes "é" and then "e". Letters that are
        // not listed keep their accents.
        return input.toLowerCase()
                .replace('ă', 'a')
                .replace('â', 'a')
                .replace('ã', 'a')
                .replace('ä', 'a')
                .replace('á', 'a')
                .replace('à', 'a')
                .replace('ç', 'c')
                .replace('é', 'e')
                .replace('è', 'e')
                .replace('ê', 'e')
                .replace('ë', 'e')
                .replace('î', 'i')
                .replace('í', 'i')
                .replace('ì', 'i')
                .replace('ï', 'i')
                .replace('ñ', 'n')
                .replace('ó', 'o')
                .replace('ò', 'o')
                .replace('ö', 'o')
                .replace('ș', 's')
                .replace('ț', 't')
                .replace('ü', 'u')
                .replace('ú', 'u')
                .trim();
    }

    /**
     * The set union collapses duplicates. The entries are returned as stored, not normalized.
     */
    public HashSet<String> getPrimaryKeywords() {
        HashSet<String> keywords = new HashSet<>();
        keywords.addAll(ThreatKeywords.deviceAdminPrompts);
        keywords.addAll(getStringArray(ResourceIds.deviceAdminPromptsArray));
        return keywords;
    }

    /**
     * Results are collected into a List, so a keyword found in both the built-in and resource
     * lists appears twice.
     */
    public List<String> getKeywordsInText(String text) {
        List<String> matches = new ArrayList<>();
        matches.addAll(matchKeywords(text, ThreatKeywords.loginWords));
        matches.addAll(matchKeywords(text, getStringArray(ResourceIds.loginWordsArray)));
        return matches;
    }

    /**
     * Merges the same way as getKeywordsInText, but a set item must equal a keyword rather than
     * contain it.
     */
    public List<String> getKeywordsInSet(HashSet<String> keywordSet) {
        List<String> matches = new ArrayList<>();
        matches.addAll(matchKeywordsInSet(keywordSet, ThreatKeywords.loginWords));
        matches.addAll(matchKeywordsInSet(keywordSet, getStringArray(ResourceIds.loginWordsArray)));
        return matches;
    }

    public HashSet<String> getOtherKeywords() {
        HashSet<String> extraKeywords = new HashSet<>();
        extraKeywords.addAll(ThreatKeywords.downloadCompleteWords);
        extraKeywords.addAll(getStringArray(ResourceIds.downloadCompleteWordsArray));
        return extraKeywords;
    }

    /**
     * The whole normalized string must equal a listed word. The resource array is read only when
     * the built-in list has no match, because of short-circuit evaluation.
     */
    public boolean isClickWord(String text) {
        String normalized = normalize(text);
        return ThreatKeywords.clickWords.contains(normalized) ||
                getStringArray(ResourceIds.clickWordsArray).contains(normalized);
    }

    public boolean isAdSdkName(String text) {
        String normalized = normalize(text);
        return ThreatKeywords.adSdkNames.contains(normalized) ||
                getStringArray(ResourceIds.adSdkNamesArray).contains(normalized);
    }

    public boolean isAgreementWord(String text) {
        String normalized = normalize(text);
        return ThreatKeywords.agreementWords.contains(normalized) ||
                getStringArray(ResourceIds.agreementWordsArray).contains(normalized);
    }

    public boolean isAccountWord(String text) {
        String normalized = normalize(text);
        return ThreatKeywords.accountWords.contains(normalized) ||
                getStringArray(ResourceIds.accountWordsArray).contains(normalized);
    }

    public boolean isPaymentWord(String text) {
        String normalized = normalize(text);
        return ThreatKeywords.paymentWords.contains(normalized) ||
                getStringArray(ResourceIds.paymentWordsArray).contains(normalized);
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the array that the resource lookup
     * returned.
     */
    public List<String> getStringArray(int resourceId) {
        return Arrays.asList(context.getResources().getStringArray(resourceId));
    }

    public HashSet<Pattern> getPermissionPatterns() {
        // There is only one built-in permission pattern, wrapped as a one-item list so
        // buildPatterns can merge it.
        List<Pattern> basePatterns = Collections.singletonList(ThreatKeywords.permissionPattern);
        return buildPatterns(ResourceIds.permissionPatternsArray, basePatterns);
    }

    public HashSet<Pattern> getMessagePatterns() {
        List<Pattern> basePatterns = ThreatKeywords.messagePatterns;
        return buildPatterns(ResourceIds.messagePatternsArray, basePatterns);
    }

    public HashSet<Pattern> getScreenCapturePatterns() {
        List<Pattern> basePatterns = ThreatKeywords.screenCapturePatterns;
        return buildPatterns(ResourceIds.screenCapturePatternsArray, basePatterns);
    }
}
