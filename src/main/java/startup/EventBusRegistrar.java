/*
 * Posts a StartupEvent on the default EventBus when start is called, but only if the app reports
 * itself ready.
 */
package startup;

import com.bd.android.shared.AppLog;
import com.lantavia.security.BDApplication;

public final class EventBusRegistrar {
    private static final void registerListener() {
        if (AppLog.isAppReady(BDApplication.instance)) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new StartupEvent());
        }
    }

    public static final void start() {
        registerListener();
    }
}
