/*
 * Holds the fixed SKU lists for the security subscription and the VPN product, groups them by the
 * app id used for backend login, and maps each SKU to its billing period. All tables are built
 * once in the static initializer. PurchaseCoordinator and SubscriptionViewModel test membership in
 * the lists, and PurchaseVerifier searches skuGroups to choose login data.
 */
package billing;

import com.bd.android.shared.AppLog;
import com.lantavia.security.AppConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SkuCatalog
{
    /**
     * Copied from AppLog.DEBUG when the class loads.
     */
    public static final boolean isDebug;
    public static final List<String> subscriptionSkuIds;
    static final Map<String, Set<String>> skuGroups;
    public static final List<String> vpnSkuIds;
    /** SKUs of the security subscription; a purchase of one can be upgraded to another. */
    public static final List<String> basicSkus;
    /** SKUs of the second product group, the VPN subscription. */
    public static final List<String> groupBSkus;
    
    static {
        isDebug = AppLog.DEBUG;
        // Arrays.asList returns fixed-size lists; basicSkus and groupBSkus below refer to these
        // same list objects and are not copies.
        subscriptionSkuIds = Arrays.asList("com.lantavia.bms.1y.promo30", "com.lantavia.bms.1y.promo50", "com.lantavia.bms.1y.promo50.1plus1", "com.lantavia.subscription_1y", "com.lantavia.subscription_1m", "com.lantavia.subscription_1y_v2", "com.lantavia.subscription_1m_v2", "com.lantavia.subscription_1y_v3", "com.lantavia.subscription_1m_v3", "com.lantavia.bms.ts.1y");
        vpnSkuIds = Arrays.asList("com.lantavia.vpn.1y.v2", "com.lantavia.vpn.1y.v3", "com.lantavia.vpn.1m");
        basicSkus = subscriptionSkuIds;
        groupBSkus = vpnSkuIds;
        // An anonymous HashMap subclass filled in its initializer; each group is a HashSet copy of
        // its list, used for contains lookups.
        skuGroups = new HashMap<String, Set<String>>() {
            {
                put(AppConfig.connectAppFullId, new HashSet<String>(SkuCatalog.subscriptionSkuIds));
                put(AppConfig.vpnAppFullId, new HashSet<String>(SkuCatalog.vpnSkuIds));
            }
        };
    }
    
    // ISO-8601 billing period of a known SKU, or null for unknown ones
    public static String getSkuType(final String s) {
        // Every SKU in the two lists has a case here. A null argument throws NullPointerException,
        // since a switch on a String dereferences it. For example, the vpn.1m SKU returns P1M.
        switch (s) {
            case "com.lantavia.bms.1y.promo50.1plus1":
            case "com.lantavia.subscription_1y_v2":
            case "com.lantavia.subscription_1y_v3":
            case "com.lantavia.bms.ts.1y":
            case "com.lantavia.subscription_1y":
            case "com.lantavia.bms.1y.promo30":
            case "com.lantavia.bms.1y.promo50":
            case "com.lantavia.vpn.1y.v2":
            case "com.lantavia.vpn.1y.v3":
                return "P1Y";
            case "com.lantavia.subscription_1m_v2":
            case "com.lantavia.subscription_1m_v3":
            case "com.lantavia.subscription_1m":
            case "com.lantavia.vpn.1m":
                return "P1M";
            default:
                return null;
        }
    }
}
