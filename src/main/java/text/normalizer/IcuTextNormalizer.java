/*
 * Lazily created TextNormalizer backed by Android's ICU Normalizer2 for Unicode forms and
 * android.util.Patterns for URL and IP matching. normalize picks the ICU instance for the
 * requested form. Below API 24, it returns the input as a String without normalizing it.
 */
package text.normalizer;

import android.icu.text.Normalizer2;
import android.os.Build;
import android.util.Patterns;

import java.util.regex.Pattern;

public class IcuTextNormalizer implements TextNormalizer {
    private static IcuTextNormalizer instance;

    private IcuTextNormalizer() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized IcuTextNormalizer getInstance() {
        if (instance == null) {
            instance = new IcuTextNormalizer();
        }
        return instance;
    }

    @Override // text.normalizer.TextNormalizer
    public Pattern getUrlPattern() {
        return Patterns.WEB_URL;
    }

    @Override // text.normalizer.TextNormalizer
    public Pattern getIpPattern() {
        return Patterns.IP_ADDRESS;
    }

    @Override // text.normalizer.TextNormalizer
    public String normalize(TextNormalizer.NormalizationForm form, CharSequence input) {
        // android.icu exists only from API 24 (N); on older devices callers get the text
        // unnormalized.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return input.toString();
        }
        Normalizer2 normalizer = null;
        switch (form) {
            case NFC:
                normalizer = Normalizer2.getNFCInstance();
                break;
            case NFD:
                normalizer = Normalizer2.getNFDInstance();
                break;
            case NFKC:
                normalizer = Normalizer2.getNFKCInstance();
                break;
            case NFKCCasefold:
                normalizer = Normalizer2.getNFKCCasefoldInstance();
                break;
            case NFKD:
                normalizer = Normalizer2.getNFKDInstance();
                break;
            default:
                // Reached only if the enum gains a constant not listed; a null form throws
                // NullPointerException at the switch instead.
                throw new IllegalArgumentException("Invalid normalization mode");
        }
        // For example, NFKC maps a full-width Latin letter A to the plain letter A, while NFC
        // leaves it as it is.
        return normalizer.normalize(input);
    }
}
