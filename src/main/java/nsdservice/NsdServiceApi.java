package nsdservice;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Registers one DNS-SD service with the system NsdManager. The outcome of each registration is
 * passed to onRegistered (true once the service is registered, false when registration failed);
 * every step is logged through logger(tag, message).
 */
public class NsdServiceApi implements ServiceApi {
    private static final String TAG = "NsdServiceApi";

    private final NsdManager nsdManager;
    private final Function1<? super Boolean, Unit> onRegistered;
    private final Function2<? super String, ? super String, Unit> logger;

    private NsdManager.RegistrationListener listener;
    private volatile boolean registered;

    public NsdServiceApi(NsdManager nsdManager, Function1<? super Boolean, Unit> onRegistered,
                         Function2<? super String, ? super String, Unit> logger) {
        this.nsdManager = nsdManager;
        this.onRegistered = onRegistered;
        this.logger = logger;
    }

    @Override
    public boolean isRegistered() {
        return registered;
    }

    @Override
    public synchronized void register(NsdServiceInfo serviceInfo) {
        if (listener != null) {
            return;
        }
        listener = new NsdManager.RegistrationListener() {
            @Override
            public void onServiceRegistered(NsdServiceInfo info) {
                registered = true;
                logger.invoke(TAG, "registered " + info.getServiceName());
                onRegistered.invoke(true);
            }

            @Override
            public void onRegistrationFailed(NsdServiceInfo info, int errorCode) {
                logger.invoke(TAG, "registration failed: " + errorCode);
                clear();
                onRegistered.invoke(false);
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo info) {
                logger.invoke(TAG, "unregistered " + info.getServiceName());
                registered = false;
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo info, int errorCode) {
                logger.invoke(TAG, "unregistration failed: " + errorCode);
            }
        };
        nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, listener);
    }

    /**
     * Does nothing when no registration is in progress or active.
     */
    @Override
    public synchronized void unregister() {
        if (listener == null) {
            return;
        }
        try {
            nsdManager.unregisterService(listener);
        } catch (IllegalArgumentException e) {
            logger.invoke(TAG, "unregister: " + e.getMessage());
        }
        clear();
    }

    private synchronized void clear() {
        listener = null;
        registered = false;
    }
}
