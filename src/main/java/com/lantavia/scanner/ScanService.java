package com.lantavia.scanner;

import java.util.ArrayList;

/**
 * A scan host that also answers the service's legacy requests: scan a list of files in this
 * process (1004), or give up on a list the service could not scan (1003).
 */
abstract class ScanService extends ScanHost {

    abstract void startLegacyScan(ArrayList<String> files, int requestId);

    abstract void revertFiles(Throwable error, String infectedPath, ArrayList<String> files, int pid, int requestId, int scanType);
}
