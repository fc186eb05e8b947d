/*
 * Checks a Play purchase against the subscription backend before it is accepted. verifyPurchase
 * first consults ValidationCache. On a miss, or when a new check is forced, it calls
 * requestValidation, which posts the signed data and signature together with the login data for
 * the product's SKU group and reads the JSON status. Results come back as a Pair of validity and
 * an optional service id. Each successful request stamps the cache, so repeat checks within its
 * lifetime skip the network.
 */
package billing;

import androidx.core.util.Pair;

import android.text.TextUtils;

import com.bd.android.connect.login.ConnectLogin;
import com.bd.android.shared.AppLog;
import com.lantavia.security.AppConfig;

import api.ApiResponse;
import api.ConnectApi;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVerifier {

    // Connect app id whose SKU group contains the purchased product
    private static String getProductGroup(String signedData) {
        String productId = "";
        try {
            // Purchase JSON that cannot be parsed yields null rather than the default group.
            productId = new JSONObject(signedData).optString("productId");
        } catch (JSONException ignore) {
            return null;
        }

        // Returns the first group whose SKU set contains the product; a product in no group, or
        // with no productId (optString gives ""), falls back to AppConfig.connectAppFullId.
        for (String productKey : SkuCatalog.skuGroups.keySet()) {
            if (SkuCatalog.skuGroups.get(productKey).contains(productId))
                return productKey;
        }

        return AppConfig.connectAppFullId;
    }

    /**
     * Empty data or an empty signature fails at once. A cache hit without forceNewPurchase returns
     * true with a null service id, so a service id comes only from a fresh backend validation.
     * Only successes are cached, so a failed purchase is sent again on each call.
     */
    static Pair<Boolean, String> verifyPurchase(String signedData, String signature, boolean forceNewPurchase) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return Pair.create(false, null);
        }


        if (forceNewPurchase || !ValidationCache.isValid(signedData)) {
            AppLog.verbose("IABUtil/Security bill", "ValidationCache expired for signedData => continue with Connect request");
            Pair<Boolean, String> result = requestValidation(signedData, signature);
            if (result.first != null && result.first) {
                ValidationCache.markValidated(signedData);
                return Pair.create(true, result.second);

            }
            return Pair.create(false, null);

        } else {
            AppLog.verbose("IABUtil/Security bill", "ValidationCache contains signedData => no request to Connect");
        }
        return Pair.create(true, null);
    }

    /**
     * Each failure along the way maps to (false, null): a JSON build error, missing login data, no
     * response, a status other than 200, an error body, or a missing JSON body.
     */
    private static Pair<Boolean, String> requestValidation(final String signedData, final String signature) {

        AppLog.verbose("IABUtil/Security bill", "setting up verification");

        JSONObject data = new JSONObject();
        try {
            data.put("data", signedData);
            data.put("sign", signature);
        } catch (JSONException e) {
            data = null;
        }
        JSONObject connectData = ConnectLogin.getLoginData(getProductGroup(signedData));
        if ((data == null) || (connectData == null)) {

            return Pair.create(false, null);
        }

        ApiResponse httpResponse = new ConnectApi().post("connect/subscriptions_google", "android_subscription", data, connectData);

        if (httpResponse == null) return Pair.create(false, null);


        int responseCode = httpResponse.getStatusCode();
        if (responseCode != 200) {
            AppLog.verbose("IABUtil/Security bill", "Got HTTP error code: " + responseCode);
            return Pair.create(false, null);
        }

        if (httpResponse.getError() != null) {
            AppLog.verbose("IABUtil/Security bill", "Got error response code: " + httpResponse.toString());
            return Pair.create(false, null);
        }


        JSONObject rpcResponse = httpResponse.getJsonResponse();
        if (rpcResponse == null) {
            AppLog.verbose("IABUtil/Security bill", "Got error response code rpcResponse is null");
            return Pair.create(false, null);
        }

        // A non-numeric status such as "no_subscription" reads as -1 here, so it is the string
        // comparison below that recognizes it.
        int status = rpcResponse.optInt("status", -1);

        String foundServiceId = rpcResponse.optString("service_id");
        if (status == 0) {
            AppLog.verbose("IABUtil/Security bill", "SUCCESSFUL VALIDATING PURCHASE AT CLOUD!");
            // An empty service_id is turned into null.
            return Pair.create(true, !TextUtils.isEmpty(foundServiceId) ? foundServiceId : null);
        } else if (rpcResponse.optString("status").equals("no_subscription")) {
            AppLog.verbose("IABUtil/Security bill", "SUCCESSFUL VALIDATING PURCHASE AT CLOUD WITH NO_SUBSCRIPTION RESPONSE!");
            // A no_subscription reply still counts as a valid purchase, but it carries no service
            // id.
            return Pair.create(true, null);
        } else {
            AppLog.verbose("IABUtil/Security bill", "Got error rpcResponse status:" + status);
            return Pair.create(false, null);
        }

    }


}
