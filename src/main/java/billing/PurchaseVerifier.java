package billing;

import a2.d_2;

import android.text.TextUtils;

import com.bd.android.connect.login.ConnectLogin;
import com.bd.android.shared.AppLog;
import com.lantavia.security.AppConfig;

import rpc.ApiResponse;
import rpc.ConnectApi;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVerifier {

    // Connect app id whose SKU group contains the purchased product
    private static String getProductGroup(String signedData) {
        String productId = "";
        try {
            productId = new JSONObject(signedData).optString("productId");
        } catch (JSONException ignore) {
            return null;
        }

        for (String productKey : SkuCatalog.skuGroups.keySet()) {
            if (SkuCatalog.skuGroups.get(productKey).contains(productId))
                return productKey;
        }

        return AppConfig.connectAppFullId;
    }

    /**
     * Empty data or signature always fails. Data validated within the last 30 minutes succeeds
     * without a network call and without a service id. forceNewPurchase always asks the server.
     */
    static d_2<Boolean, String> verifyPurchase(String signedData, String signature, boolean forceNewPurchase) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return d_2.a(false, null);
        }


        if (forceNewPurchase || !ValidationCache.isValid(signedData)) {
            AppLog.verbose("IABUtil/Security bill", "ValidationCache expired for signedData => continue with Connect request");
            d_2<Boolean, String> result = requestValidation(signedData, signature);
            if (result.a != null && result.a) {
                // Only successes are cached, so a failed validation is retried on every call.
                ValidationCache.markValidated(signedData);
                return d_2.a(true, result.b);

            }
            return d_2.a(false, null);

        } else {
            AppLog.verbose("IABUtil/Security bill", "ValidationCache contains signedData => no request to Connect");
        }
        return d_2.a(true, null);
    }

    private static d_2<Boolean, String> requestValidation(final String signedData, final String signature) {

        AppLog.verbose("IABUtil/Security bill", "setting up verification");

        JSONObject data = new JSONObject();
        try {
            data.put("data", signedData);
            data.put("sign", signature);
        } catch (JSONException e) {
            data = null;
        }
        // A null login or a payload that cannot be built fails before any network call.
        JSONObject connectData = ConnectLogin.getLoginData(getProductGroup(signedData));
        if ((data == null) || (connectData == null)) {

            return d_2.a(false, null);
        }

        ApiResponse httpResponse = new ConnectApi().post("connect/subscriptions_google", "android_subscription", data, connectData);

        if (httpResponse == null) return d_2.a(false, null);


        int responseCode = httpResponse.getStatusCode();
        // A non-200 code, an error body or a missing JSON body all count as failure.
        if (responseCode != 200) {
            AppLog.verbose("IABUtil/Security bill", "Got HTTP error code: " + responseCode);
            return d_2.a(false, null);
        }

        if (httpResponse.getError() != null) {
            AppLog.verbose("IABUtil/Security bill", "Got error response code: " + httpResponse.toString());
            return d_2.a(false, null);
        }


        JSONObject rpcResponse = httpResponse.getJsonResponse();
        if (rpcResponse == null) {
            AppLog.verbose("IABUtil/Security bill", "Got error response code rpcResponse is null");
            return d_2.a(false, null);
        }

        // A missing status reads as -1, so it fails unless the text equals "no_subscription".
        int status = rpcResponse.optInt("status", -1);

        String foundServiceId = rpcResponse.optString("service_id");
        // Numeric 0 is validated, with the service id only when it is non-empty. "no_subscription"
        // is also treated as valid but carries no service id.
        if (status == 0) {
            AppLog.verbose("IABUtil/Security bill", "SUCCESSFUL VALIDATING PURCHASE AT CLOUD!");
            return d_2.a(true, !TextUtils.isEmpty(foundServiceId) ? foundServiceId : null);
        } else if (rpcResponse.optString("status").equals("no_subscription")) {
            AppLog.verbose("IABUtil/Security bill", "SUCCESSFUL VALIDATING PURCHASE AT CLOUD WITH NO_SUBSCRIPTION RESPONSE!");
            return d_2.a(true, null);
        } else {
            AppLog.verbose("IABUtil/Security bill", "Got error rpcResponse status:" + status);
            return d_2.a(false, null);
        }

    }


}
