// Stand-in for the Falx scan-engine service of the ":scanner" process (native antimalware engine,
// not available here). It only keeps the error logger the process hands it at start.
package com.lantavia.scanner.server;

import app.CrashlyticsLogger;

public final class BDFalxService {

    private static CrashlyticsLogger errorLogger;

    private BDFalxService() {
    }

    /**
     * Engine errors of this process go to this logger.
     */
    public static void setErrorLogger(CrashlyticsLogger logger) {
        errorLogger = logger;
    }
}
