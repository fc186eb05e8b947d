/*
 * Gson model of a JSON API reply: a total kept as a string, the request id, and an optional error
 * object. Inside the error, data holds a message, a list of events that failed with their error
 * text, and a summary count of those that went through. Gson fills the private fields by
 * reflection through the @SerializedName keys. ErrorDataAdapter builds an ErrorData itself through
 * setMessage when the data arrives as a bare string.
 */
package com.lantavia.karma.http.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public final class ApiResponse {
    @Expose
    @SerializedName("total")
    private String total;

    @Expose
    @SerializedName("id")
    private int requestId;

    @Expose
    @SerializedName("error")
    private ErrorBody error;

    public final ErrorBody getError() {
        return this.error;
    }

    public final void setError(ErrorBody errorBody) {
        this.error = errorBody;
    }

    public static final class ErrorBody {
        @SerializedName("data")
        private ErrorData data;

        @SerializedName("message")
        private String message;

        public final ErrorData getData() {
            return this.data;
        }

        public static final class ErrorData {

            @SerializedName("message")
            private String message;

            @SerializedName("events_error")
            private List<EventError> eventsError;

            @SerializedName("events_ok")
            private EventsSummary eventsOk;

            public final List<EventError> getEventsError() {
                return this.eventsError;
            }

            public final void setMessage(String str) {
                this.message = str;
            }

            public static final class EventError {

                @SerializedName("event")
                private Map<String, Object> event;

                @SerializedName("error")
                private String error;

                public final Map<String, Object> getEvent() {
                    return this.event;
                }
            }

            public static final class EventsSummary {

                @SerializedName("total")
                private int total;
            }
        }
    }
}
