package app.antitheft;

import com.ssd.android.vipre.R;

/**
 * Texts of the biometric unlock prompt. companyDescription is a Phrase pattern with a
 * {company_name} key.
 */
public final class StringResIds {
    public static final int companyDescription = R.string.biometric_prompt_description;
    public static final int companyName = R.string.company_name;
    public static final int negativeText = R.string.biometric_prompt_use_pin;
    public static final int promptTitle = R.string.biometric_prompt_title;
    public static final int cancelLabel = R.string.biometric_prompt_cancel;

    private StringResIds() {
    }
}
