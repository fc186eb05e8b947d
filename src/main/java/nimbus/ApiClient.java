package nimbus;

import retrofit2.Retrofit;

/**
 * The Retrofit of the analytics SDK's Nimbus calls.
 */
public final class ApiClient {

    public Retrofit getClient() {
        return new NimbusClient().getRetrofit();
    }
}
