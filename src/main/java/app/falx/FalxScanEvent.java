package app.falx;

import scan2.ScanCommand;

/**
 * Result of one Falx scan of an APK: the engine's scan code (0 = clean), the parsed APK and the
 * engine's message.
 */
public class FalxScanEvent {
    public final int scanCode;
    public final ScanCommand apkInfo;
    public final String scanMessage;

    public FalxScanEvent(int scanCode, ScanCommand apkInfo, String scanMessage) {
        this.scanCode = scanCode;
        this.apkInfo = apkInfo;
        this.scanMessage = scanMessage;
    }
}
