/*
 * Builds one shared Retrofit instance for the Nimbus endpoints. getRetrofit creates an OkHttp
 * client with 30-second timeouts and an interceptor that adds a client id, UUID, optional user
 * agent, API key and, in debug builds, a benchmark header, then hands that client to initRetrofit.
 * initRetrofit builds Retrofit only the first time, with a Gson that routes ErrorData through
 * ErrorDataAdapter; later calls keep the existing instance. Debug builds also log full request and
 * response bodies.
 */
package nimbus;

import analytics.Configuration2;
import com.bd.android.shared.AppLog;
import com.lantavia.karma.http.response.ApiResponse;
import com.lantavia.karma.http.response.ErrorDataAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import api.ConnectApi;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class NimbusClient {

    public static final Companion companion = new Companion();

    /**
     * Static, so one Retrofit is shared by all NimbusClient instances; the first initRetrofit call
     * fixes its base URL and client.
     */
    private static Retrofit retrofit = null;

    private final int timeoutSeconds = 30;

    /**
     * Per-instance logger, attached only in debug builds.
     */
    private HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

    /**
     * Builds a new client on every call, each with its own interceptor.
     */
    private final OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS);

                builder.addInterceptor(new Interceptor() {
                    @Override
                    public final Response intercept(Interceptor.Chain chain) throws IOException {
                        Intrinsics.checkNotNullParameter(chain, "chain");
                        Request request = chain.request();

                        // The original request is copied, so the caller's headers stay and these
                        // are added to them.
                        Request.Builder requestBuilder = request.newBuilder();
                        //add headers
                        String clientId = ConnectApi.getNimbusClientId();
                        Intrinsics.checkNotNullExpressionValue(clientId, "getNimbusClientId()");
                        // addHeader appends rather than replaces, so a request already carrying
                        // one of these names sends both values.
                        requestBuilder.addHeader("X-Nimbus-ClientId", clientId);

                        String uuid = ConnectApi.getNimbusUUID();
                        Intrinsics.checkNotNullExpressionValue(uuid, "getNimbusUUID()");
                        requestBuilder.addHeader("X-Nimbus-UUID", uuid);

                        String userAgent = ConnectApi.getUserAgent();
                        // A null user agent adds nothing and leaves the request's own header, if
                        // any.
                        if (userAgent != null) {
                            requestBuilder.addHeader("User-Agent", userAgent);
                        }
                        requestBuilder.addHeader("x-api-key", Configuration2.Companion.getApiKey());

                        boolean isDebug = AppLog.isDebugBuild();
                        if (isDebug) {
                            // Added only when absent, so a caller's explicit benchmark value wins.
                            if(request.header("x-benchmark") == null) {
                                requestBuilder.addHeader("x-benchmark", "true");
                            }
                        }

                        requestBuilder.method(request.method(), request.body());

                        return chain.proceed(requestBuilder.build());

                    }
                });

        // Added after the header interceptor, so logged requests show the headers it added.
        if (AppLog.isDebugBuild()) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }

        return builder.build();
    }


    public final void initRetrofit(final HttpUrl url, final OkHttpClient okHttpClient) {

        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(okHttpClient, "client");
        // Once retrofit is set, later calls are ignored even with another URL or client.
        if (retrofit == null) {

            GsonBuilder gsonBuilder = new GsonBuilder();
            // ErrorData is deserialized through ErrorDataAdapter, which reads an object with a
            // Gson of its own (one without the adapter).
            ErrorDataAdapter errorDataAdapter = new ErrorDataAdapter();
            errorDataAdapter.gson = new Gson();
            gsonBuilder.registerTypeAdapter(ApiResponse.ErrorBody.ErrorData.class, errorDataAdapter);
            Gson gson = gsonBuilder.create();

            // Responses are parsed with this Gson, so ErrorData fields go through the adapter.
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(okHttpClient).build();

        }

    }

    public final Retrofit getRetrofit() {
        // Because retrofit is built once, this base URL and the client below only matter on the
        // first call.
        HttpUrl url = HttpUrl.Companion.parse("https://api.example");
        Intrinsics.checkNotNull(url);
        initRetrofit(url, buildHttpClient());
        // Cannot fail here, since initRetrofit has just assigned retrofit if it was null.
        Intrinsics.checkNotNull(retrofit);
        return retrofit;
    }


    public NimbusClient() {
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
