/*
 * Immutable pair of an integer code and an optional record returned by handlers; a null record
 * means no result, and the one-argument form uses code 0.
 */
package accessibility.handler;

import app.telemetry.AppRecord;

public final class ActionResult {
    private final int         code;
    private final AppRecord   record;

    public ActionResult(int code, ActionRecord record) {
        this.code   = code;
        this.record = record;
    }

    public ActionResult(ActionRecord record) {
        this(0, record);
    }

    public int getCode() {
        return code;
    }

    public AppRecord getRecord() {
        return record;
    }

}
