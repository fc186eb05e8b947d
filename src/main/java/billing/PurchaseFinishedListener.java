/*
 * Callback through which the billing repository reports a finished purchase.
 */
package billing;

import com.android.billingclient.api.Purchase;

public interface PurchaseFinishedListener {
    public void onPurchaseFinished(String source, String serviceId, int result, Purchase purchase, String sku);
}
