package account;

import api.ApiResponse;

import org.json.JSONObject;

/**
 * Turns connect answers that carry no result into status codes.
 */
public final class ErrorMapper {

    /** Status of an answer that has neither a result nor an error code. */
    private static final int NO_RESULT = -158;

    private ErrorMapper() {
    }

    /**
     * Status of an answer without a result: the code of its JSON-RPC error, or NO_RESULT.
     */
    public static int fromResponse(ApiResponse response) {
        if (response == null) {
            return NO_RESULT;
        }
        JSONObject error = response.getError();
        return error != null ? error.optInt("code", NO_RESULT) : NO_RESULT;
    }
}
