package app.reports;

import java.util.Arrays;
import java.util.List;

/**
 * The columns of the report's day counts: malware scans count per detection name (the types the
 * scanner reports, "clean" for files without a threat), web protection per URL category id (1 is
 * clean).
 */
public final class DetectionTypes {
    private static final List<String> NAMES = Arrays.asList("clean", "malware", "monitor", "obfuscated",
            "ransomware", "adware", "banker", "pua", "malicious", "coinminer", "hidden");
    private static final List<Integer> IDS = Arrays.asList(1, 3, 4, 5, 6, 8, 9);

    private DetectionTypes() {
    }

    public static List<String> getKeys() {
        return NAMES;
    }

    public static List<String> getDetectionNames() {
        return NAMES;
    }

    public static List<Integer> getTypes() {
        return IDS;
    }

    public static List<Integer> getDetectionIds() {
        return IDS;
    }
}
