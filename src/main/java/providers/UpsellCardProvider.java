package providers;

import java.util.ArrayList;
import java.util.List;

import com.lantavia.security.AppConfig;

/**
 * The card that presents the vendor's other apps (password manager, VPN), in builds that
 * upsell them.
 */
public final class UpsellCardProvider extends BaseCardProvider {
    public UpsellCardProvider(Callbacks callbacks) {
        super(callbacks);
    }

    @Override
    public List<String> getCardIds() {
        List<String> ids = new ArrayList<>();
        if (AppConfig.hasPassManagerUpsell || AppConfig.hasVpn) {
            ids.add("CARD_CONTAINER_UPSELL");
        }
        return ids;
    }
}
