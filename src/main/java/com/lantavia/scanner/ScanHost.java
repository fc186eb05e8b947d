package com.lantavia.scanner;

import oa.ScanListener;
import oa.ScanResult;

/**
 * The side of the scan SDK that the scan service's replies are handed to (ScanMessageHandler).
 */
abstract class ScanHost {
    /** Stage of the running scan, as the last progress reply gave it. */
    int actionType;

    abstract ScanServiceManager getServiceManager();

    /** A positive timeout makes the host compute the progress (getStepProgress). */
    abstract long getProgressTimeout();

    abstract int getStepProgress(ScanListener callback);

    abstract void setCurrentPackage(String packageName);

    abstract void updateCounts(int scannedCount, int toScanCount);

    abstract void onScanResult(ScanResult result);

    abstract void releaseCallback(ScanListener callback);

    abstract void onNetworkReady();
}
