package com.lantavia.security;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantavia.security.material.MainActivity;

/**
 * Opens a screen of the main activity on request: a bottom navigation tab, a feature screen and
 * the source that asked for it. Requests come as broadcasts built by buildNavigationIntent.
 */
public class NavigationReceiver extends BroadcastReceiver {

    public static final String ACTION_NAVIGATE = "com.ssd.android.vipre.action.NAVIGATE";
    static final String EXTRA_TAB = "tab";
    static final String EXTRA_FEATURE = "feature";
    static final String EXTRA_SOURCE = "source";

    /**
     * The broadcast asking to open the feature under the tab; tab and feature are menu ids.
     */
    public static Intent buildNavigationIntent(Activity activity, int tab, int feature, String source) {
        Intent intent = new Intent(activity, NavigationReceiver.class);
        intent.setAction(ACTION_NAVIGATE);
        intent.putExtra(EXTRA_TAB, tab);
        intent.putExtra(EXTRA_FEATURE, feature);
        intent.putExtra(EXTRA_SOURCE, source);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_NAVIGATE.equals(intent.getAction())) {
            return;
        }
        Intent open = new Intent(context, MainActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        open.putExtra(EXTRA_TAB, intent.getIntExtra(EXTRA_TAB, -1));
        open.putExtra(EXTRA_FEATURE, intent.getIntExtra(EXTRA_FEATURE, -1));
        open.putExtra(EXTRA_SOURCE, intent.getStringExtra(EXTRA_SOURCE));
        context.startActivity(open);
    }
}
