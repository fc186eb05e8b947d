/*
 * Expiring value holding an int code, read from and written to JSON under the keys "code",
 * "silent" and "ttl_sec". The silent flag and the timeout are passed to the ExpiringValue base
 * class.
 */
package app.status;

import app.expiry.ExpiringValue;

import error.reporting.ExceptionReporter;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusInfo extends ExpiringValue {
  private final int code;

  private StatusInfo(int code, boolean silent, int timeoutSeconds) {
    super(silent, timeoutSeconds);

    this.code = code;
  }

  public static StatusInfo fromJson(JSONObject jsonObject) {
    Objects.requireNonNull(jsonObject);
    // Missing keys default to code -1, silent false and a timeout of 1800 seconds, which is 30
    // minutes.
    int code = jsonObject.optInt("code", -1);
    boolean silent = jsonObject.optBoolean("silent", false);
    int timeout = jsonObject.optInt("ttl_sec", 1800);

    return new StatusInfo(code, silent, timeout);
  }

  public JSONObject toJson() {
    JSONObject res = new JSONObject();

    // A JSONException is reported, and the possibly partial object is still returned.
    try {
      res.put("code", code);
      res.put("silent", isPersistent());
      res.put("ttl_sec", getTimeoutSeconds());
    } catch (JSONException ex) {
      ExceptionReporter.report(ex);
    }

    return res;
  }

  public int getCode() {
    return code;
  }

  @Override
  public String toString() {
    return "";
  }
}
