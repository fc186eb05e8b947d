package com.lantavia.security.material.cards.upsell.zenvoto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.concurrent.TimeUnit;

import app.CrashlyticsLogger;
import time.Clock;
import zenvoto.data.ZenvotoData;

/**
 * Receives the Zenvoto offer pushed to the app (bdpush://zenvoto, JSON in the "data" extra: url and
 * validity in days). The offer is stored with its expiry date; a payload that does not parse is
 * reported to the error logger.
 */
public final class ZenvotoReceiver extends BroadcastReceiver {

    private static final String PUSH_ACTION = "com.lantavia.fcm.intent.RECEIVE";
    private static final String AUTHORITY = "zenvoto";
    private static final String PREFS = "zenvoto_offer";
    private static final String KEY_OFFER = "offer";

    private static ZenvotoReceiver registered;

    private final CrashlyticsLogger errorLogger;

    private ZenvotoReceiver(CrashlyticsLogger errorLogger) {
        this.errorLogger = errorLogger;
    }

    /**
     * Registers the receiver once for the life of the process.
     */
    public static synchronized void register(Context context, CrashlyticsLogger errorLogger) {
        if (registered != null) {
            return;
        }
        registered = new ZenvotoReceiver(errorLogger);
        IntentFilter filter = new IntentFilter(PUSH_ACTION);
        filter.addDataScheme("bdpush");
        filter.addDataAuthority(AUTHORITY, null);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(registered, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String payload = intent.getStringExtra("data");
        if (payload == null) {
            return;
        }
        try {
            Gson gson = new Gson();
            ZenvotoData offer = gson.fromJson(payload, ZenvotoData.class);
            if (offer == null || offer.getUrl() == null) {
                return;
            }
            offer.setExpiryDate(Clock.now() + TimeUnit.DAYS.toMillis(offer.getValidity()));
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            prefs.edit().putString(KEY_OFFER, gson.toJson(offer)).apply();
        } catch (JsonParseException e) {
            if (errorLogger != null) {
                errorLogger.logException(e);
            }
        }
    }
}
