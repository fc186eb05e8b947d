package com.lantavia.lambada.sensors;

import com.lantavia.lambada.shared.context.AppContext;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import notifications.NotificationListener;
import notifications.StatusNotification;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The notifications sensor: while started it is a client of the notification listener service
 * (NotificationsSensor$NotificationService, bound by the system once the user grants notification
 * access) and reports each posted notification with the package that posted it. The service asks
 * isActive before handing on a notification.
 */
public class CalnorioImpactDao extends BaseSensor implements NotificationListener {
    private static CalnorioImpactDao instance;

    public static synchronized CalnorioImpactDao getInstance() {
        if (instance == null) {
            instance = new CalnorioImpactDao();
        }
        return instance;
    }

    private CalnorioImpactDao() {
        super(new HashSet<>(Arrays.asList(LmbEventType.LMB_GLOBAL_NOTIFICATION,
                LmbEventType.LMB_NOTIF_CREDENTIALS_PROMPT, LmbEventType.LMB_NOTIF_OVERLAY)));
    }

    @Override
    public synchronized void apply(AppContext context) {
        NotificationsSensor$NotificationService.getInstance().registerListener(this);
    }

    @Override
    public void revert(AppContext context) {
        NotificationsSensor$NotificationService.getInstance().unregisterListener(this);
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onNotificationPosted(StatusNotification notification) {
        sendEvent(new AppRecord(LmbEventType.LMB_GLOBAL_NOTIFICATION)
                .put(ReportField.STRING_PACKAGE_NAME, notification.getPackageName()));
    }

    @Override
    public void onNotificationRemoved(StatusNotification notification) {
    }
}
