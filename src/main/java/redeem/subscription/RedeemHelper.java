package redeem.subscription;

import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiResponse;
import api.ConnectApi;

import account.ErrorMapper;
import account.LicenseConfig;

import com.bd.android.connect.login.ConnectLogin;
import com.bd.android.connect.subscriptions.SubscriptionManager;

public final class RedeemHelper {
    /**
     * Returns 3005 on success. Returns 3000 for a code rejected by the pattern or server, -159
     * without login data or a response, and -167 if the payload cannot be built. Otherwise returns
     * a code from toRedeemStatus or checkSubscription. A null pattern skips the format check.
     */
    public static final int redeemCode(String code, String appId, RedeemMode mode, Pattern pattern) {
        Intrinsics.checkNotNullParameter(code, "initialCode");
        Intrinsics.checkNotNullParameter(appId, "appId");
        Intrinsics.checkNotNullParameter(mode, "behaviour");
        String trimmedCode = StringsKt.trim(code).toString();
        if (pattern != null && !pattern.matcher(trimmedCode).matches()) {
            return 3000;
        }
        JSONObject connectSource = ConnectLogin.getLoginPayload(appId);
        if (connectSource == null) {
            return -159;
        }
        JSONObject payload = new JSONObject();
        try {
            // A fixed locale keeps the upper-casing of the code independent of the device locale.
            Locale locale = Locale.ENGLISH;
            Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
            String upperCode = trimmedCode.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(upperCode, "this as java.lang.String).toUpperCase(locale)");
            payload.put("redeem_code", upperCode);
            // dry_run is sent, always as true, only for modes other than Verify. Verify requests
            // carry no dry_run field.
            if (!(mode instanceof RedeemCheck.Verify)) {
                payload.put("dry_run", !(mode instanceof RedeemCheck.Verify));
            }
        } catch (JSONException e) {
            return -167;
        }
        ApiResponse apiResponse = sendRedeemRequest(payload, connectSource);
        int status = toRedeemStatus(apiResponse);
        // Any status but 3005 (server status 0) ends the flow with that code.
        if (status != 3005) {
            return status;
        }
        // Dry and Apply need the response to list appId. A code that is valid only for other apps
        // gives 3004.
        if (Intrinsics.areEqual(mode, RedeemMode.Dry.INSTANCE) || Intrinsics.areEqual(mode, RedeemMode.Apply.INSTANCE)) {
            JSONObject body = apiResponse.getJsonBody();
            Intrinsics.checkNotNull(body);
            boolean bestSubscription = hasAppSubscription(body, appId);
            if (!bestSubscription) {
                return 3004;
            }
            if (bestSubscription) {
                if (mode instanceof RedeemMode.Apply) {
                    // Apply repeats the request as Verify with the already trimmed code. The null
                    // pattern skips a second format check.
                    return redeemCode(trimmedCode, appId, RedeemCheck.Verify.INSTANCE, null);
                }
                return status;
            }
            throw new NoWhenBranchMatchedException();
        } else if (Intrinsics.areEqual(mode, RedeemCheck.Verify.INSTANCE)) {
            // When a trial is available, the 3005 status is returned unchanged.
            if (!LicenseConfig.INSTANCE.get().isTrialAvailable()) {
                String serviceId = null;
                JSONObject body = apiResponse.getJsonBody();
                if (body != null) {
                    serviceId = body.optString("service_id");
                }
                if (Intrinsics.areEqual(
                        SubscriptionManager.getInstance().getServerTime(appId),
                        "trial"
                )) {
                    if (serviceId != null) {
                        serviceId.length();
                    }
                    SubscriptionManager.getInstance().getTrialState(serviceId, appId);
                }
                // serviceId is null when the body is missing and empty when the body lacks
                // service_id.
                return SubscriptionManager.getInstance().checkSubscription(appId, serviceId);
            }
            return status;
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Null response or null status code gives -159, and a non-200 code is returned as is (404
     * stays 404). A 200 without a JSON body goes to ErrorMapper. Status 0 gives 3005, known
     * reasons give 3001 to 3003, and anything else gives 3000.
     */
    public static final int toRedeemStatus(ApiResponse response) {
        Integer sCode = response != null ? response.getStatusCode() : null;
        if (sCode == null || sCode.intValue() != 200) {
            return sCode != null ? sCode.intValue() : -159;
        }
        JSONObject body = response.getJsonBody();
        if (body == null) {
            return ErrorMapper.fromResponse(response);
        }
        if (body.optInt("status", -1) == 0) {
            return 3005;
        }
        String optString = body.optString("reason");
        if (optString != null) {
            // Each case compares the full string, so a hash collision cannot map the wrong reason.
            switch (optString.hashCode()) {
                case -606355193:
                    if (optString.equals("PARAMS_OR_TYPE_DO_NOT_MATCH")) {
                        return 3002;
                    }
                    break;
                case 1754153828:
                    if (optString.equals("ALREADY_USED")) {
                        return 3001;
                    }
                    break;
                case 1921831582:
                    if (optString.equals("EXISTING_SUBSCRIPTION_BETTER")) {
                        return 3003;
                    }
                    break;
            }
        }
        return 3000;
    }

    /**
     * Accepts a top-level subscriptions array or data.applications. A subscriptions key that is
     * not an array returns false without looking at data. Non-object entries are skipped, and
     * app_id must match exactly.
     */
    public static final boolean hasAppSubscription(JSONObject result, String appId) {
        JSONArray jSubs;
        Intrinsics.checkNotNullParameter(result, "result");
        Intrinsics.checkNotNullParameter(appId, "appId");
        if (result.has("subscriptions")) {
            jSubs = result.optJSONArray("subscriptions");
            if (jSubs == null) {
                return false;
            }
        } else if (!result.has("data")) {
            return false;
        } else {
            JSONObject optJSONObject = result.optJSONObject("data");
            jSubs = optJSONObject != null ? optJSONObject.optJSONArray("applications") : null;
            if (jSubs == null) {
                return false;
            }
        }

        int count = jSubs.length();
        for (int i = 0; i < count; i++) {
            JSONObject optJSONObject2 = jSubs.optJSONObject(i);
            if (appId.equals(optJSONObject2 != null ? optJSONObject2.optString("app_id") : null)) {
                return true;
            }
        }
        return false;
    }

    public static final ApiResponse sendRedeemRequest(JSONObject payload, JSONObject connectSource) {
        Intrinsics.checkNotNullParameter(payload, "payload");
        Intrinsics.checkNotNullParameter(connectSource, "connectSource");
        // A new ConnectApi is created for every request.
        ConnectApi bdMelnoRex = new ConnectApi();
        ApiResponse response = bdMelnoRex.request("connect/subscription", "redeem", payload, connectSource);
        Intrinsics.checkNotNullExpressionValue(response, "BdMelnoRex().request(\"c\u2026, payload, connectSource)");
        return response;
    }
}
