/*
 * Contract for Unicode text normalization by a chosen form, plus regex patterns for URLs and IP
 * addresses.
 */
package text.normalizer;

import java.util.regex.Pattern;

public interface TextNormalizer {
    Pattern getIpPattern();

    Pattern getUrlPattern();

    String normalize(NormalizationForm form, CharSequence input);

    enum NormalizationForm {
        NFC,
        NFD,
        NFKC,
        NFKCCasefold,
        NFKD
    }
}
