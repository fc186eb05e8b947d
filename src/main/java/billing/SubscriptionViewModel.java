/*
 * ViewModel that answers screen queries about prices and owned subscriptions by delegating to
 * GoogleBillingRepository, choosing between the VPN and security SKU lists from SkuCatalog.
 */
package billing;

import androidx.lifecycle.ViewModel;

import java.util.List;

public final class SubscriptionViewModel extends ViewModel
{
    private final GoogleBillingRepository repository;

    public SubscriptionViewModel(final GoogleBillingRepository mRepository) {
        super();
        this.repository = mRepository;
    }

    public final String getSkuPrice(final String s) {
        return this.repository.getLowestPrice(s);
    }

    /**
     * Returns the repository's highest price for the SKU.
     */
    public final String getSkuTitle(final String s) {
        return this.repository.getHighestPrice(s);
    }

    /**
     * True when the repository finds an owned SKU in the chosen list.
     */
    public final boolean isStatusAvailable(final boolean b) {
        return this.queryStatus(b) != null;
    }

    // true looks in the VPN SKUs, false in the security subscription SKUs
    public final String queryStatus(final boolean b) {
        List<String> list;
        if (b) {
            list = SkuCatalog.vpnSkuIds;
        }
        else {
            list = SkuCatalog.subscriptionSkuIds;
        }
        final GoogleBillingRepository repository = this.repository;
        return repository.findPurchasedSku(list);
    }
}
