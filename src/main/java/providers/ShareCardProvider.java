package providers;

import java.util.ArrayList;
import java.util.List;

import com.lantavia.security.AppConfig;

/**
 * The card that invites the user to share the app, in builds that offer sharing.
 */
public final class ShareCardProvider extends BaseCardProvider {
    public ShareCardProvider(Callbacks callbacks) {
        super(callbacks);
    }

    @Override
    public List<String> getCardIds() {
        List<String> ids = new ArrayList<>();
        if (AppConfig.hasShare) {
            ids.add("CARD_SHARE");
        }
        return ids;
    }
}
