package app.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds QueryNormalizer's folding table from its entries.
 */
final class FoldMapBuilder {
    private FoldMapBuilder() {
    }

    static Map<Integer, Integer> build(Map.Entry<Integer, Integer>[] entries) {
        Map<Integer, Integer> map = new HashMap<>(entries.length * 2);
        for (Map.Entry<Integer, Integer> entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return Collections.unmodifiableMap(map);
    }
}
