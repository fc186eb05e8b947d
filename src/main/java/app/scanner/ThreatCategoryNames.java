/*
 * Maps a ScanStatus to a fixed lowercase category string: CLEAN, ADWARE, AGGRESSIVE_ADWARE, PUA
 * and INFECTED each have their own name, with INFECTED reported as "malware". A null status and
 * every other constant fall back to OTHER_THREAT_CATEGORY.
 */
package app.scanner;

import av.scan.ScanStatus;

public final class ThreatCategoryNames {

    public static final String CLEAN_THREAT_CATEGORY = "clean";
    public static final String MALWARE_THREAT_CATEGORY = "malware";
    public static final String AGGRESSIVE_ADWARE_THREAT_CATEGORY = "aggressive_adware";
    public static final String ADWARE_THREAT_CATEGORY = "adware";
    public static final String PUA_THREAT_CATEGORY = "pua";
    public static final String OTHER_THREAT_CATEGORY = "";


    public static final String categoryName(ScanStatus value) {
        // The explicit null check is needed because switching on a null enum throws a
        // NullPointerException.
        if (value == null) return OTHER_THREAT_CATEGORY;
        switch (value) {
            case CLEAN:
                return CLEAN_THREAT_CATEGORY;
            case ADWARE:
                return ADWARE_THREAT_CATEGORY;
            case AGGRESSIVE_ADWARE:
                return AGGRESSIVE_ADWARE_THREAT_CATEGORY;
            case PUA:
                return PUA_THREAT_CATEGORY;
            case INFECTED:
                return MALWARE_THREAT_CATEGORY;
            // Catches every ScanStatus constant not listed above, so adding a status needs a new
            // case here to get its own name.
            default:
                return OTHER_THREAT_CATEGORY;
        }
    }
}
