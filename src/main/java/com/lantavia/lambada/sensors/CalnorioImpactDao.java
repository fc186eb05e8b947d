package com.lantavia.lambada.sensors;

import com.lantavia.lambada.shared.context.AppContext;
import app.telemetry.LmbEventType;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Singleton registered for the notification prompt types (LMB_NOTIF_CREDENTIALS_PROMPT,
 * LMB_NOTIF_OVERLAY) only. apply and revert do nothing, so this class registers no listener and
 * sends no events itself.
 */
public class CalnorioImpactDao extends BaseSensor {
    private static CalnorioImpactDao instance;

    public static synchronized CalnorioImpactDao getInstance() {
        if (instance == null) {
            instance = new CalnorioImpactDao();
        }
        return instance;
    }

    private CalnorioImpactDao() {
        super(new HashSet<>(Arrays.asList(LmbEventType.LMB_NOTIF_CREDENTIALS_PROMPT, LmbEventType.LMB_NOTIF_OVERLAY)));
    }

    @Override
    public synchronized void apply(AppContext context) {
    }

    @Override
    public void revert(AppContext context) {
    }
}
