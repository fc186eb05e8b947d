package com.lantavia.security.applock;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lantavia.security.ec.Analytics;
import com.ssd.android.vipre.R;

import app.ServiceLocator;

/**
 * Dialog shown from the "Never" button of the sensitive-app notification: it asks whether such
 * notifications should stop, and turns the setting off when confirmed.
 */
public final class DialogAppLock extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!"show_disable_dialog".equals(getIntent().getAction())) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.applock_title)
                .setMessage(R.string.applock_disable_sensitive_app_notification)
                .setPositiveButton(R.string.applock_button_disable, (dialog, which) -> {
                    ServiceLocator.getPreferences().setSensitiveAppNotificationEnabled(false);
                    Analytics.getInstance().trackEvent("app_lock", "applock_sensitive_app_notification", "off", false);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
