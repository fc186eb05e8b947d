/*
 * Accessibility listener that acts once when the service connects, then removes itself. On a
 * Samsung device with Android 11 or later, it performs global action 2, which the log calls HOME.
 * It then waits 200 ms and starts the main activity, carrying the extras from register. On other
 * devices it performs global action 1, which the log calls BACK. The static instance and the
 * Companion's register and unregister keep at most one such listener attached to
 * BdAccessibilityService. Events and interrupts are ignored.
 */
package accessibility.redirect;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;

import com.bd.android.shared.AppLog;
import com.bd.android.shared.accessibility.BdAccessibilityService;

import app.IntentFactory;

import listeners.AccessibilityListener;

import kotlin.text.StringsKt;

public final class AppRedirectAccessibilityListener implements AccessibilityListener {
    /**
     * The listener currently attached, or null when none is registered.
     */
    private static AppRedirectAccessibilityListener instance;
    public static final Companion companion = new Companion(null);
    private final Bundle extras;
    /**
     * Pause in milliseconds between the home action and the activity start.
     */
    private final long delayMs = 200;

    public AppRedirectAccessibilityListener(Bundle bundle) {
        this.extras = bundle;
    }

    public static final AppRedirectAccessibilityListener getInstance() {
        return instance;
    }

    public static final void setInstance(AppRedirectAccessibilityListener appRedirectAccessibilityListener) {
        instance = appRedirectAccessibilityListener;
    }

    @Override // listeners.AccessibilityListener
    public boolean isRedirectEnabled() {
        return false;
    }

    @Override // listeners.AccessibilityListener
    public void onInterrupt() {
    }

    @Override // listeners.AccessibilityListener
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override // listeners.AccessibilityListener
    public void onServiceConnected(BdAccessibilityService bdAccessibilityService) {
        try {
            AppLog.v("Accessibility", "Accessibility service connected");
            // The manufacturer check ignores case because the third argument is true; R is API
            // level 30, that is, Android 11.
            if (StringsKt.equals(Build.MANUFACTURER, "samsung", true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                AppLog.v("Accessibility", "Device is a Samsung with Android >= 11");
                AppLog.v("Accessibility", "Perform GLOBAL_ACTION_HOME");
                if (bdAccessibilityService != null) {
                    // A null service skips the action, but the sleep below still runs.
                    bdAccessibilityService.performGlobalAction(2);
                }
                // Blocks the calling thread for 200 ms; an InterruptedException is rethrown
                // through sneakyThrow.
                Thread.sleep(this.delayMs);
                if (bdAccessibilityService != null) {
                    Context applicationContext = bdAccessibilityService.getApplicationContext();
                    if (applicationContext != null) {
                        Intent mainIntent = IntentFactory.createMainIntent(applicationContext, -1, -1, "app_redirect_accessibility_listener");
                        // NEW_TASK is required to start an activity from a non-activity context
                        // such as a service.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bundle = this.extras;
                        if (bundle != null) {
                            // Copies the bundle given to register onto the intent; a null bundle
                            // adds nothing.
                            mainIntent.putExtras(bundle);
                        }
                        AppLog.v("Accessibility", "Start MainActivity with intent after " + this.delayMs + " ms");
                        applicationContext.startActivity(mainIntent);
                    }
                }
            } else {
                AppLog.v("Accessibility", "Device is NOT a Samsung with Android >= 11");
                AppLog.v("Accessibility", "Perform GLOBAL_ACTION_BACK");
                if (bdAccessibilityService != null) {
                    bdAccessibilityService.performGlobalAction(1);
                }
            }
            // Runs on both branches, so each registration acts once. A throw earlier in the block
            // skips this call, and the listener stays attached.
            companion.unregister();
        } catch (Throwable throwable) {
            // sneakyThrow always throws, so this outer throw is never reached; it only lets the
            // method end here for Java.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable (e.g. InterruptedException from Thread.sleep) without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            // Delegates to the private constructor; the static field passes null for the marker.
            this();
        }

        private Companion() {
        }

        public final void register(Bundle bundle) {
            // Detaches any earlier instance first; otherwise it would stay attached after the
            // field is replaced.
            unregister();
            AppRedirectAccessibilityListener.instance = new AppRedirectAccessibilityListener(bundle);
            AppLog.v("Accessibility", "Register AppRedirectAccessibilityListener");
            BdAccessibilityService.addListener(AppRedirectAccessibilityListener.getInstance());
        }

        public final void unregister() {
            AppRedirectAccessibilityListener appRedirectAccessibilityListener = AppRedirectAccessibilityListener.getInstance();
            if (appRedirectAccessibilityListener != null) {
                AppLog.v("Accessibility", "Unregister AppRedirectAccessibilityListener");
                BdAccessibilityService.removeListener(appRedirectAccessibilityListener);
            }
            // Clears the field even when nothing was registered.
            AppRedirectAccessibilityListener.setInstance(null);
        }
    }
}
