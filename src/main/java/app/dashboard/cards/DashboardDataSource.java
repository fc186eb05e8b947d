/*
 * Single shared CardDataSource: each DashboardCardFragment gets this same instance and so observes
 * one action event, which postAction feeds. The permission check asks BiometricHelper whether
 * biometrics should be used.
 */
package app.dashboard.cards;

import com.lantavia.security.BDApplication;

import app.antitheft.BiometricHelper;
import events.MutableEvent;

public class DashboardDataSource implements CardDataSource {
    public static final DashboardDataSource instance = new DashboardDataSource();

    private MutableEvent<Integer> actionEvents = new MutableEvent<>();

    public static DashboardDataSource getInstance() {
        return instance;
    }

    @Override
    public MutableEvent<Integer> getActionEvents() {
        return actionEvents;
    }

    @Override
    public boolean hasPermission() {
        return BiometricHelper.shouldUseBiometrics(BDApplication.instance.getApplicationContext());
    }

    @Override
    public void postAction(int action) {
        actionEvents.postValue(action);
    }
}
