package variants;

import android.util.Patterns;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Finds the phone numbers written in a text, in whatever spacing and punctuation they are written
 * ("+40 (722) 123-456", "0722.123.456"), so that QueryNormalizer can mask them as one term. A run
 * counts as a phone number when it has at least five digits, the platform's own rule for linking
 * phone numbers in text.
 */
public final class VariantExpander {
    private static final int MIN_DIGITS = 5;

    private VariantExpander() {
    }

    public static Set<String> expand(String text) {
        Set<String> numbers = new LinkedHashSet<>();
        Matcher matcher = Patterns.PHONE.matcher(text);
        while (matcher.find()) {
            String number = matcher.group().trim();
            int digits = 0;
            for (int i = 0; i < number.length(); i++) {
                if (Character.isDigit(number.charAt(i))) {
                    digits++;
                }
            }
            if (digits >= MIN_DIGITS) {
                numbers.add(number);
            }
        }
        return numbers;
    }
}
