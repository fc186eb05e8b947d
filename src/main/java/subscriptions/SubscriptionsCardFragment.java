package subscriptions;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantavia.security.ec.Analytics;
import com.ssd.android.vipre.R;

import app.ui.ResultListener;
import billing.PurchaseCoordinator;
import billing.SkuCatalog;

/**
 * The subscription offer shown inside the upsell card: a title and a button that starts the
 * purchase of the first subscription product. The arguments give the card id ("card_id") and the
 * source reported with the purchase ("source").
 */
public class SubscriptionsCardFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        Bundle args = getArguments();
        if (args != null && args.getString("TRANS_NAME") != null) {
            root.setTransitionName(args.getString("TRANS_NAME"));
        }

        TextView title = new TextView(requireContext());
        title.setText(R.string.upsell_subscriptions_card_title);
        root.addView(title);

        Button buy = new Button(requireContext());
        buy.setText(R.string.upsell_subscriptions_card_button);
        buy.setOnClickListener(v -> purchase());
        root.addView(buy);
        return root;
    }

    private void purchase() {
        Bundle args = getArguments();
        String source = args != null ? args.getString("source") : null;
        String cardId = args != null ? args.getString("card_id") : null;
        Analytics.getInstance().trackCardEvent("upsell", cardId, "interacted", false);
        PurchaseCoordinator coordinator = PurchaseCoordinator.getInstance();
        // Without Google checkout in this build there is no purchase flow; the host card offers
        // the activation with a code instead.
        if (coordinator == null || SkuCatalog.subscriptionSkuIds.isEmpty() || getActivity() == null) {
            if (getParentFragment() instanceof ResultListener) {
                ((ResultListener) getParentFragment()).onFailure();
            }
            return;
        }
        coordinator.launchPurchase(getActivity(), SkuCatalog.subscriptionSkuIds.get(0), null, source);
    }
}
