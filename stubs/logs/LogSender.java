// Stand-in for the log sender of the Falx antimalware engine SDK (native engine, not available
// here). It sends the engine's own diagnostic log; with no engine running none is written, so send
// has nothing to upload.
package logs;

import logging.ErrorListener;

public final class LogSender {

    private LogSender() {
    }

    public static void send(ErrorListener callback) {
    }
}
