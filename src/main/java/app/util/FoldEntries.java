package app.util;

import java.util.AbstractMap;
import java.util.Map;

/**
 * One entry of QueryNormalizer's folding table: a look-alike code point and its replacement.
 */
final class FoldEntries {
    private FoldEntries() {
    }

    static Map.Entry<Integer, Integer> entry(int codePoint, int replacement) {
        return new AbstractMap.SimpleImmutableEntry<>(codePoint, replacement);
    }
}
