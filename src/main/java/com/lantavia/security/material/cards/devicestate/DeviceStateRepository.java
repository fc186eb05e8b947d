package com.lantavia.security.material.cards.devicestate;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bd.android.connect.subscriptions.SubscriptionManager;
import com.lantavia.security.BDApplication;

import java.util.Collections;

import app.ServiceLocator;
import issues.IssueRepository;

/**
 * Works out the dashboard protection state from three inputs, each 1 when fine and 0 when not:
 * the subscription (active licence), the protection settings (protection on) and the cloud
 * (a licence check reached the server). The device is safe (1) when all three are fine and at risk
 * (0) otherwise; it reads 2 until the first evaluation. Issues the user hid are kept in the
 * "device_state" preferences; a tap on the status shows them again. Every LiveData re-evaluates
 * when it gains an observer, and all of them when the subscription service reports a change.
 */
public final class DeviceStateRepository implements IssueRepository {
    private static final String PREFS = "device_state";
    private static final String KEY_HIDDEN_ISSUES = "hidden_issues";

    private final MutableLiveData<Integer> deviceState = new StateLiveData(2);
    private final MutableLiveData<Integer> subscriptionState = new StateLiveData(0);
    private final MutableLiveData<Integer> featureFlagsState = new StateLiveData(0);
    private final MutableLiveData<Integer> cloudState = new StateLiveData(0);
    private boolean listening;

    @Override
    public LiveData<Integer> getDeviceState() {
        return deviceState;
    }

    @Override
    public LiveData<Integer> getSubscriptionState() {
        return subscriptionState;
    }

    @Override
    public LiveData<Integer> getFeatureFlagsState() {
        return featureFlagsState;
    }

    @Override
    public LiveData<Integer> getCloudState() {
        return cloudState;
    }

    @Override
    public boolean hasHiddenIssues() {
        return !prefs().getStringSet(KEY_HIDDEN_ISSUES, Collections.<String>emptySet()).isEmpty();
    }

    @Override
    public void onStatusClicked() {
        prefs().edit().remove(KEY_HIDDEN_ISSUES).apply();
        evaluate();
    }

    private void evaluate() {
        listenToSubscriptions();
        int subscription = ServiceLocator.getCloudClient().isActive() ? 1 : 0;
        int features = ServiceLocator.getPreferences().isProtectionEnabled() ? 1 : 0;
        int cloud = ServiceLocator.getCloudClient().isOffline() ? 0 : 1;
        set(subscriptionState, subscription);
        set(featureFlagsState, features);
        set(cloudState, cloud);
        set(deviceState, subscription == 1 && features == 1 && cloud == 1 ? 1 : 0);
    }

    /** Starts following the subscription service once it is running. */
    private synchronized void listenToSubscriptions() {
        if (!listening && SubscriptionManager.isInitialized()) {
            SubscriptionManager.getInstance().addListener((status, appId) -> evaluate());
            listening = true;
        }
    }

    private static void set(MutableLiveData<Integer> data, int value) {
        Integer current = data.getValue();
        if (current == null || current != value) {
            data.postValue(value);
        }
    }

    private static SharedPreferences prefs() {
        return BDApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private final class StateLiveData extends MutableLiveData<Integer> {
        StateLiveData(int initial) {
            super(initial);
        }

        @Override
        protected void onActive() {
            super.onActive();
            evaluate();
        }
    }
}
