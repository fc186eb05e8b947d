package com.lantavia.security.share;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import events.ShareOptionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Told by the share sheet which app the user picked; posts it as a ShareOptionEvent.
 */
public final class ShareOptionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        EventBus.getDefault().post(new ShareOptionEvent(chosen == null ? "" : chosen.getPackageName()));
    }
}
