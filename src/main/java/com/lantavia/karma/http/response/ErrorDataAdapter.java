/*
 * Gson type adapter that lets an error's "data" value be either a bare string or an object. read
 * peeks at the next token. A string becomes the message of a new ErrorData, and an object is
 * handed to the gson field. Any other value is skipped so the stream stays aligned, and an empty
 * ErrorData is returned.
 */
package com.lantavia.karma.http.response;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class ErrorDataAdapter extends TypeAdapter<ApiResponse.ErrorBody.ErrorData> {
    /**
     * Used when read meets an object and in every write, so it must be assigned before either
     * call.
     */
    public Gson gson;

    @Override
    public ApiResponse.ErrorBody.ErrorData read(JsonReader jsonReader) throws IOException {
        // A null reader gives a null token, so nothing is read and an empty ErrorData is returned.
        JsonToken token = jsonReader != null ? jsonReader.peek() : null;
        // A plain string is taken as the error message
        if (token == JsonToken.STRING) {
            ApiResponse.ErrorBody.ErrorData errorData = new ApiResponse.ErrorBody.ErrorData();
            errorData.setMessage(jsonReader.nextString());
            return errorData;
        }
        if (token == JsonToken.BEGIN_OBJECT) {
            return getGson().fromJson(jsonReader, ApiResponse.ErrorBody.ErrorData.class);
        }
        if (token != null) {
            // Consumes a number, boolean, array or JSON null, so the enclosing parse resumes at
            // the following value.
            jsonReader.skipValue();
        }
        return new ApiResponse.ErrorBody.ErrorData();
    }

    @Override
    public void write(JsonWriter jsonWriter, ApiResponse.ErrorBody.ErrorData value) throws IOException {
        if (jsonWriter != null) {
            // The JSON text is written as one string value, so reading it back goes through the
            // STRING branch and puts the whole text into message.
            jsonWriter.value(getGson().toJson(value));
        }
    }

    public final Gson getGson() {
        return this.gson;
    }
}
