/*
 * Zero-argument factory returning ScanManager.getInstance(). It serves as the lazy initializer for
 * ScanCommandsHandler's scanSdk, so the lookup happens on first access.
 */
package app.scan2;

import com.lantavia.scanner.ScanManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ScanSdkHolder extends Lambda<ScanManager> implements Function0<ScanManager> {
    public static final ScanSdkHolder INSTANCE = new ScanSdkHolder();

    ScanSdkHolder() {
        super(0);
    }

    @Override
    public final ScanManager invoke() {
        return ScanManager.getInstance();
    }
}
