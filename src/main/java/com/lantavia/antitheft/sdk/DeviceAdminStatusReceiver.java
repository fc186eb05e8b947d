package com.lantavia.antitheft.sdk;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import scanner.hidden.ThemeIds;

/**
 * Class derived from {@link DeviceAdminReceiver} used to receive admin enabled and disabled events.
 * This class is to be used for the Antitheft device admin policy.
 * <p>
 * The enable and disable events are passed to the {@link AntitheftController}.
 * Failed and successful password attempts are passed to the {@link AntitheftManager}.
 */
public class DeviceAdminStatusReceiver extends DeviceAdminReceiver {

    /**
     * Called when the user attempts to disable the Device Administration application.
     * It is implemented just to replace the password change warning message.
     * @param context the Context of the application
     * @param intent the Intent being received
     * @return GUI text replacement
     */
    @Override
    public CharSequence onDisableRequested(final Context context, final Intent intent) {
        // The {company_name} placeholder in the first string resource is replaced with the second
        // string resource. The result is shown instead of the system's default disable warning.
        return context.getString(ThemeIds.dialogTheme).replace("{company_name}", context.getString(ThemeIds.toolbarTheme));
    }

    /**
     * Called when the user has disabled the Device Administration application.
     * It uses the {@link AntitheftController} to send the event.
     * @param context the Context of the application
     * @param intent the Intent being received
     */
    @Override
    public void onDisabled(final Context context, final Intent intent) {
        // A null context or intent returns before super is called, so neither the base handling
        // runs nor an event is sent.
        if (context == null || intent == null) {
            return;
        }

        super.onDisabled(context, intent);

        // The event is sent only if the manager already exists and action 1984 is allowed. This
        // receiver never creates the manager.
        if (isAntitheftActive()) {
            // device admin disabled event
            AntitheftController.getInstance().sendEvent(714);
        }
    }

    /**
     * Called when the user has enabled the Device Administration application.
     * It uses the {@link AntitheftController} to send the event.
     * @param context the Context of the application
     * @param intent the Intent being received
     */
    @Override
    public void onEnabled(final Context context, final Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        super.onEnabled(context, intent);

        if (isAntitheftActive()) {
            // device admin enabled event
            AntitheftController.getInstance().sendEvent(713);
        }
    }

    /**
     * Called when a device password attempt fails.
     * If the antitheft feature is active, it calls {@link AntitheftManager#clearSession()}.
     * @param context the Context of the application
     * @param intent the Intent being received
     */
    @Override
    public void onPasswordFailed(final Context context, final Intent intent) {
        // Password events are forwarded only while antitheft is active. The base handling always
        // runs first.
        super.onPasswordFailed(context, intent);

        if (isAntitheftActive()) {
            AntitheftManager.getInstance().clearSession();
        }
    }

    /**
     * Called when a device password attempt succeeds.
     * If the antitheft feature is active, it calls {@link AntitheftManager#resetSession()}.
     * @param context the Context of the application
     * @param intent the Intent being received
     */
    @Override
    public void onPasswordSucceeded(final Context context, final Intent intent) {
        super.onPasswordSucceeded(context, intent);

        if (isAntitheftActive()) {
            AntitheftManager.getInstance().resetSession();
        }
    }

    /**
     * It checks if the <code>AntitheftManager</code> is initialized and if the antitheft feature is active.
     * @return <code>true</code> - antitheft is initialized and active
     *         <code>false</code> - antitheft is not active or not initialized
     */
    private boolean isAntitheftActive() {
        // isInitialized is checked first, and && stops there when it is false. Calling
        // getInstance() alone would build the manager, which registers receivers and schedules the
        // daily alarm.
        return AntitheftManager.isInitialized() && AntitheftManager.getInstance().isActionAllowed(1984);
    }
}
