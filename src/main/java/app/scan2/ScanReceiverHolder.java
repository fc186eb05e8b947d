/*
 * Zero-argument factory returning a new scan result receiver on each call. ScanCommandsHandler
 * wraps it in a lazy value, so one instance is shared.
 */
package app.scan2;

import com.lantavia.commands.ScanResultReceiver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ScanReceiverHolder extends Lambda<ScanResultReceiver> implements Function0<ScanResultReceiver> {
    public static final ScanReceiverHolder INSTANCE = new ScanReceiverHolder();

    ScanReceiverHolder() {
        super(0);
    }

    @Override
    public final ScanResultReceiver invoke() {
        return new ScanResultReceiver();
    }
}
