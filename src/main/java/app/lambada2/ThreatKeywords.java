/*
 * Constant tables of phrases, view ids, package names, regex patterns and event-type names, plus
 * small integer codes, used to classify on-screen text and events. The sets are plain HashSets
 * built from literals, so their final fields fix the reference but not the contents; only
 * monitoredEventNames and appEventNames are wrapped as unmodifiable. Lookups in a set compare
 * whole strings and are case-sensitive, so most entries, being lowercase, match only lowercase
 * input.
 */
package app.lambada2;

import app.telemetry.LmbEventType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class ThreatKeywords {

    /**
     * Single-element array holding the name of the key-press event type.
     */
    public static final String[] accessibilityKeyEvents = {LmbEventType.LMB_ACC_KEY_PRESS.name()};
    /**
     * Kept as a List in this order, so contains scans it element by element.
     */
    public static final List<String> loginWords = Arrays.asList("login", "sign in", "authenticate", "authentication", "account", "accounts", "validate", "review", "confirm", "complete", "activation", "recovery");
    /**
     * "register" and "forgot" each appear twice; the HashSet keeps one copy of each, so the 14
     * literals give 12 entries.
     */
    public static final Set<String> accountWords = new HashSet(Arrays.asList("log", "login", "sign", "email", "account", "phone", "register", "user", "username", "password", "forgot", "register", "remember", "forgot"));
    public static final Set<String> agreementWords = new HashSet(Arrays.asList("agree", "terms", "licence", "license", "licenced", "licensed", "conditions", "software", "agreement", "eula", "copyright", "trademark", "product", "information", "data", "personal", "applicable", "laws"));
    /**
     * Entries mix hyphen and underscore forms, and "al_adInfo" contains an uppercase letter, so an
     * exact lookup depends on the casing of the text being checked.
     */
    public static final Set<String> adContainerIds = new HashSet(Arrays.asList("adcontainer", "ad-container", "ad-content", "ad-viewport", "ad-boot-screen", "gmsg-video-player", "mys-wrapper", "mys-content", "banner-nologo", "banner-logo", "al_adInfo", "al_oo_panel", "al_panel", "al_closeButton", "al-skip-button", "al-skip-button-click-target", "applovin-close-area", "al-cta-container", "applovin-close", "advertisement", "adware", "news-section", "close-menu", "close_button", "close-icon", "alrtb_ssp_centered_content", "myt_main_container", "cto_banner_content", "tresensa_ad", "tresensa_container"));
    /**
     * Holds one prefix, "myt_", which also starts "myt_main_container" in the set above.
     */
    public static final Set<String> adIdPrefix = new HashSet(Arrays.asList("myt_"));
    /**
     * Several entries contain spaces, such as "download for free", so an exact lookup matches them
     * only against a whole label, not against a single word.
     */
    public static final Set<String> clickWords = new HashSet(Arrays.asList("visit page", "learn more", "open", "download", "download for free", "install", "free", "no thanks", "install now"));
    /**
     * Entries include full phrases such as "you have (1) new app"; in a set the parentheses are
     * plain characters, not regex groups.
     */
    public static final Set<String> adSdkNames = new HashSet(Arrays.asList("unity ads webview", "you have (1) new app", "startapp", "unity ads logo icon"));
    public static final Set<String> adNetworkNames = new HashSet(Arrays.asList("unityadscache", "adcolony", "adgroup"));
    /**
     * Short tokens such as "pay", "card" and "number" are matched as whole strings here, so
     * "payment" is not equal to "pay".
     */
    public static final Set<String> paymentWords = new HashSet(Arrays.asList("bank", "mastercard", "visa", "amex", "citibank", "card", "credit", "expire", "expiration", "expires", "number", "csc", "cvv", "cvc", "cvc2", "paypal", "pay"));
    public static final Set<String> deviceAdminPrompts = new HashSet(Arrays.asList("activate device admin app?", "activate device administrator?"));
    /**
     * Browser package names matched against a whole package string, including beta, nightly and
     * lite variants.
     */
    public static final Set<String> browserPackages = new HashSet(Arrays.asList("com.android.chrome", "com.chrome.beta", "com.chrome.dev", "org.mozilla.firefox", "org.mozilla.focus", "org.mozilla.firefox_beta", "com.opera.browser", "com.opera.mini.native", "com.opera.touch", "com.brave.browser", "com.brave.browser_beta", "com.brave.browser_nightly", "com.microsoft.emmx", "com.sec.android.app.sbrowser", "com.duckduckgo.mobile.android", "privacy.explorer.fast.safe.browser", "com.kiwibrowser.browser", "com.ucturbo"));
    public static final Set<String> downloadCompleteWords = new HashSet(Arrays.asList("download complete", "download finished"));
    /**
     * Each greedy group captures the text before the fixed wording, e.g. "x will start capturing
     * everything that's displayed on your screen" gives group 1 "x"; the apostrophe is plain
     * ASCII, so text with a curly apostrophe fails to match.
     */
    public static final List<Pattern> screenCapturePatterns = Arrays.asList(Pattern.compile("while recording or casting, (.*) can capture any sensitive information"), Pattern.compile("(.*) will start capturing everything that's displayed on your screen"), Pattern.compile("(.*) will have access to all of the information that is visible on your screen"));
    /**
     * Unmodifiable set of 19 distinct enum names; install and update also appear in appEventNames
     * below.
     */
    public static final Set<String> monitoredEventNames = Collections.unmodifiableSet(new HashSet(Arrays.asList(LmbEventType.LMB_ACC_KEY_PRESS.name(), LmbEventType.LMB_GLOBAL_APP_INSTALL.name(), LmbEventType.LMB_GLOBAL_APP_UPDATE.name(), LmbEventType.LMB_GLOBAL_APP_UNINSTALL.name(), LmbEventType.LMB_GLOBAL_NOTIFICATION.name(), LmbEventType.LMB_PERM_DEFAULT_KEYBOARD.name(), LmbEventType.LMB_PERM_DEFAULT_SMS.name(), LmbEventType.LMB_PERM_DEFAULT_PHONE.name(), LmbEventType.LMB_PERM_DEFAULT_LAUNCHER.name(), LmbEventType.LMB_PERM_DEFAULT_BROWSER.name(), LmbEventType.LMB_PERM_DEV_ADMIN.name(), LmbEventType.LMB_PERM_ACCESSIBILITY.name(), LmbEventType.LMB_PERM_DEVICE_OWNER.name(), LmbEventType.LMB_NOTIF_URL.name(), LmbEventType.LMB_NOTIF_QUICK_REMOVE.name(), LmbEventType.LMB_NOTIF_DOWNLOAD_COMPLETE.name(), LmbEventType.LMB_PERM_USER_PROFILE.name(), LmbEventType.LMB_SMS_RECEIVED.name(), LmbEventType.LMB_SMS_SENT.name())));
    public static final Set<String> appEventNames = Collections.unmodifiableSet(new HashSet(Arrays.asList(LmbEventType.LMB_GLOBAL_APP_INSTALL.name(), LmbEventType.LMB_GLOBAL_APP_UPDATE.name(), LmbEventType.LMB_DSTATE_PLAYPROTECT.name(), LmbEventType.LMB_FALX_INFECTED_SCAN.name())));
    /**
     * Both groups are greedy, so "allow x to go to y?" gives group 1 "x to go" and group 2 "y";
     * the escaped question mark must appear literally.
     */
    public static final Pattern permissionPattern = Pattern.compile("allow (.*) to (.*)\\?");
    /**
     * The group captures the sender text before "would like to send a message to"; the recipient
     * after it is not captured.
     */
    public static final List<Pattern> messagePatterns = Arrays.asList(Pattern.compile("(.*) would like to send a message to"));
    /**
     * These codes are public, static and not final, and the groups reuse the values 0 and 1, so a
     * bare number does not show which group it belongs to.
     */
    public static int stateNone = 0;
    public static int stateActive = 1;
    public static int modeOff = 0;
    public static int modeOn = 1;
    public static int levelLow = 0;
    public static int levelHigh = 1;
    public static int levelCritical = 2;
    public static int actionWindowShown = 0;
    public static int actionButtonClicked = 1;
}
