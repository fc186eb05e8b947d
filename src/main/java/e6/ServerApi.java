package e6;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bd.android.connect.login.ConnectLogin;

import account.ErrorMapper;
import api.ApiResponse;
import api.ConnectApi;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls of the connect server made by the shared SDK layer, with a queued retry: a failed call can
 * be queued under an action name and is sent again, once the network is up, until the server
 * accepts it or the action is cancelled.
 */
public final class ServerApi {
    private static final String KEY_MODULE = "module";
    private static final String KEY_METHOD = "method";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_PARAMS = "params";

    private ServerApi() {
    }

    /**
     * Sends one request; blocking.
     *
     * @param vars the login payload of the signed-in user
     * @return the HTTP status (200 when the server answered with a result), the server's error code
     *         for a 200 answer without a result, or a negative code when there was no answer
     */
    public static int sendRequest(String module, String method, JSONObject params, JSONObject vars) {
        ApiResponse response = new ConnectApi().request(module, method, params, vars);
        if (response == null) {
            return ConnectApi.NO_ANSWER;
        }
        int status = response.getStatusCode();
        if (status == 200 && response.getJson() == null) {
            return ErrorMapper.fromResponse(response);
        }
        return status;
    }

    /**
     * Queues the request to be sent again under the action name, replacing one queued under it.
     * The login payload is taken again, for appId, when the request is sent.
     */
    public static void scheduleRetry(Context context, String action, String module, String method, String appId, JSONObject params) {
        Data data = new Data.Builder()
                .putString(KEY_MODULE, module)
                .putString(KEY_METHOD, method)
                .putString(KEY_APP_ID, appId)
                .putString(KEY_PARAMS, params != null ? params.toString() : null)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(RetryWorker.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.MINUTES)
                .setInputData(data)
                .addTag(action)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(action, ExistingWorkPolicy.REPLACE, request);
    }

    public static void cancelRetry(Context context, String action) {
        WorkManager.getInstance(context).cancelUniqueWork(action);
    }

    /**
     * Sends a queued request. Without a signed-in user the request is dropped; any other failure is
     * retried.
     */
    public static final class RetryWorker extends Worker {
        public RetryWorker(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            Data input = getInputData();
            JSONObject vars = ConnectLogin.getCredentials(input.getString(KEY_APP_ID));
            if (vars == null) {
                return Result.failure();
            }
            JSONObject params = null;
            String paramsJson = input.getString(KEY_PARAMS);
            if (paramsJson != null) {
                try {
                    params = new JSONObject(paramsJson);
                } catch (JSONException e) {
                    return Result.failure();
                }
            }
            int status = sendRequest(input.getString(KEY_MODULE), input.getString(KEY_METHOD), params, vars);
            return status == 200 ? Result.success() : Result.retry();
        }
    }
}
