package app.lambada2;

import com.ssd.android.vipre.R;

/**
 * String-array resources with the screen words and patterns the accessibility detectors match,
 * on top of the built-in lists of ThreatKeywords.
 */
public final class ResourceIds {
    public static final int deviceAdminPromptsArray = R.array.device_admin_prompts;
    public static final int loginWordsArray = R.array.login_words;
    public static final int downloadCompleteWordsArray = R.array.download_complete_words;
    public static final int clickWordsArray = R.array.click_words;
    public static final int adSdkNamesArray = R.array.ad_sdk_names;
    public static final int agreementWordsArray = R.array.agreement_words;
    public static final int accountWordsArray = R.array.account_words;
    public static final int paymentWordsArray = R.array.payment_words;
    public static final int permissionPatternsArray = R.array.permission_patterns;
    public static final int messagePatternsArray = R.array.message_patterns;
    public static final int screenCapturePatternsArray = R.array.screen_capture_patterns;

    private ResourceIds() {
    }
}
