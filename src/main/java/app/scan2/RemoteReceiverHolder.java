/*
 * Zero-argument factory that builds a new remote scan receiver on each call. ScanCommandsHandler
 * uses it as a lazy initializer, so only one receiver is built and then reused.
 */
package app.scan2;

import com.lantavia.BDScanRemoteReceiver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RemoteReceiverHolder extends Lambda<BDScanRemoteReceiver> implements Function0<BDScanRemoteReceiver> {
    public static final RemoteReceiverHolder INSTANCE = new RemoteReceiverHolder();

    RemoteReceiverHolder() {
        super(0);
    }

    @Override
    public final BDScanRemoteReceiver invoke() {
        return new BDScanRemoteReceiver();
    }
}
