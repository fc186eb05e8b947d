package com.bd.android.connect.subscriptions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bd.android.shared.AppLog;

/**
 * Receives the subscription pushes ("com.lantavia.fcm.intent.RECEIVE" with data bdpush://appId)
 * and checks the subscription of that app at once; the listeners are told the result.
 */
class EventReceiver extends BroadcastReceiver {
	private static final String TAG = "EventReceiver";

	EventReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Uri data = intent.getData();
		String appId = data != null ? data.getHost() : null;
		if (TextUtils.isEmpty(appId) || !SubscriptionManager.isInitialized()) {
			return;
		}
		AppLog.v(TAG, "subscription push for " + appId);
		SubscriptionManager manager = SubscriptionManager.getInstance();
		manager.setPendingNotify(true, appId);
		manager.checkSubscriptions(true, null, null, appId);
	}
}
