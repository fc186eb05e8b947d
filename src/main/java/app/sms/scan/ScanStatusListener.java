/*
 * Contract for querying scan and protection state and starting or stopping a scan.
 */
package app.sms.scan;

public interface ScanStatusListener {
    boolean isScanning();

    boolean isProtected();

    boolean hasThreats();

    void startScan();

    void stopScan();
}
