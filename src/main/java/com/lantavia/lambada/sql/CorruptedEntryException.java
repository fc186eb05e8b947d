package com.lantavia.lambada.sql;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import error.reporting.ExceptionReporter;

@Keep
public class CorruptedEntryException extends Exception {

    @NonNull
    private final String message;
    @Nullable
    private final String details;

    /**
     * A null details value is stored as a fixed placeholder text, so the details field is never
     * null.
     */
    public CorruptedEntryException(@NonNull String message, @Nullable final String details) {
        this.message = message;

        if (details != null)
            this.details = details;
        else
            this.details = "data could not be recovered";
    }

    /**
     * Returns a JSON object with "msg" and "d" in place of a plain message.
     */
    @Override
    public String getMessage() {
        JSONObject json = new JSONObject();

        try {
            json.put("msg", message);
            json.put("d", details);
        } catch (JSONException e) {
            ExceptionReporter.report(e);
        }

        return json.toString();
    }
}
