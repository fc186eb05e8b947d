/*
 * Declares a Retrofit POST that sends one item as a JSON body to a path chosen per call, plus a
 * helper that supplies a default path.
 */
package nimbus;

import analytics.Configuration2;
import com.lantavia.karma.http.response.ApiResponse;
import retrofit2.http.POST;
import model.AppListItem;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Path;

public interface NimbusApi {
    /**
     * encoded = true puts the argument into the URL without percent-encoding, so a value with
     * slashes spans several path segments.
     */
    @POST("{input}")
    Call<ApiResponse> sendEvents(@Path(encoded = true, value = "input") String input, @Body AppListItem event);

    final class DefaultImpls {
        // Uses the configured events path when bit 0 of the mask marks the input as defaulted
        public static Call sendEvents(NimbusApi api, String input, AppListItem event, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendEvents");
            }
            // For example, mask 1 ignores input and posts to the events path from Configuration2,
            // while mask 0 posts to input as given.
            return api.sendEvents((mask & 1) != 0 ? Configuration2.Companion.getEventsPath() : input, event);
        }
    }
}
