/*
 * Invisible activity started from notification action buttons that performs the action and
 * finishes inside onCreate. It reads the intent action and extras, cancels the notification named
 * by NOTIFICATION_ID, and then either opens the disable dialog or locks the app in package_name.
 * After locking it shows a toast naming the app, or opens the main screen on the app lock tab when
 * app lock is not supported.
 */
package com.lantavia.security.applock;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lantavia.security.material.MainActivity;
import com.lantavia.security.ec.Analytics;
import com.ssd.android.vipre.R;

import accessibility.ToastHelper;

import com.squareup.phrase.Phrase;

import app.applock.AppLockClient;
import app.threat.AntimalwareHelper;

import java.util.Arrays;

public final class NotificationButtonClickActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handleIntent();

		// Finishing right after handling keeps the activity from ever showing a screen of its own.
		finish();
	}

	private void handleIntent() {
		final Intent intent = getIntent();
		if (intent == null) {
			return;
		}

		final String action = intent.getAction();
		if (action == null) {
			return;
		}

		final Bundle intentExtras = getIntent() != null ? getIntent().getExtras() : null;
		if (intentExtras == null) {
			return;
		}

		// A missing NOTIFICATION_ID reads as 0, so notification 0 is cancelled in that case.
		final int notificationId = intentExtras.getInt("NOTIFICATION_ID");
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (notificationManager == null) {
			return;
		}
		notificationManager.cancel(notificationId);

		// The disable action needs no package name, so it is handled before the package_name check
		// below.
		if (action.equals("com.lantavia.antitheft.sdk.applock.DISABLE")) {
			final Intent dialogIntent = new Intent(this, DialogAppLock.class);
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialogIntent.setAction("show_disable_dialog");
			startActivity(dialogIntent);

			trackInteraction("applock_sensitive_app_never");

			return;
		}

		if (!intentExtras.containsKey("package_name")) {
			return;
		}

		if (action.equals("com.lantavia.antitheft.sdk.applock.LOCK")) {
			final String packageName = intentExtras.getString("package_name");
			AppLockClient.lockApp(packageName);

			trackInteraction("applock_sensitive_app_lock");

			// Without app lock support the lock call is followed by the app lock tab in the main
			// screen instead of a toast.
			if (!AppLockHelper.isAppLockSupported()) {
				final Intent activityIntent = new Intent(this, MainActivity.class);
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activityIntent.putExtra("tab", R.id.feature_applock);
				startActivity(activityIntent);
			} else {
				// Passed to the toast helper as true only below API level 30, the same split used
				// in buildToastMessage.
				final boolean markApplistProvider =
						Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
				final String appName = AntimalwareHelper.getInstance().getAppName(packageName);
				final String message = buildToastMessage(appName);
				ToastHelper.showToastWithIcon(this, message, false, markApplistProvider);
			}
		}
	}

	private String buildToastMessage(final String appName) {
		String message;
		// API level 30 and newer use the Android 11 string with its app_name placeholder. Older
		// versions use applock_toast.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			String format = getString(R.string.applock_toast);
			// Arrays.copyOf on a one-element array yields the same single argument, so appName
			// fills the first format slot.
			message = String.format(format, Arrays.copyOf(new Object[]{appName}, 1));
		} else {
			String format = getString(R.string.applock_toast_android_11_plus);
			String messageRaw = String.format(format, Arrays.copyOf(new Object[]{appName}, 1));
			// After String.format fills the app name, Phrase replaces the {app_name} key with this
			// application's own name.
			message = Phrase.from(messageRaw)
					.put("app_name", getString(R.string.app_name))
					.format()
					.toString();
		}
		return message;
	}

	private void trackInteraction(@NonNull final String id) {
		final Analytics analytics = Analytics.getInstance();
		analytics.trackEvent("app_lock", id, "interacted", false);
	}
}
