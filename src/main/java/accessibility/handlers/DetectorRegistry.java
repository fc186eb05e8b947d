package accessibility.handlers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import accessibility.handler.ActionHandler;

import com.lantavia.lambada.shared.context.AppContext;

/**
 * Builds one shared, fixed list of detectors on first use and hands out copies.
 */
public final class DetectorRegistry {
    private static List<ActionHandler> detectors = null;
    private static final Object lock = new Object();


    public static List<ActionHandler> getDetectors(AppContext appContext) {
        ensureInitialized(appContext);
        // Callers get a modifiable copy, so changing it leaves the registry untouched.
        return new ArrayList<>(detectors);
    }



    /**
     * Reloads configuration on every detector, creating them first if needed.
     */
    public static void resetAll(AppContext appContext) {
        ensureInitialized(appContext);
        for (ActionHandler handler : detectors) {
            handler.loadConfig();
        }
    }

    private static void createDetectors(AppContext appContext) {
        // Arrays.asList gives a fixed-size list, so detectors can't be added or removed after
        // creation.
        detectors = Arrays.asList(
                new KeyPressDetector(appContext),
                new ActivityObscureDetector(appContext),
                new OverlayDetector(appContext),
                new ManagedProvisioningDetector(appContext),
                new PermissionChecker(appContext),
                new CalnorioImpactDao(appContext),
                new DeviceAdminPromptDetector(appContext),
                new SettingsScreenDetector(appContext),
                new PermissionDialogDetector(appContext),
                new ServiceToggleDetector(appContext),
                new NotificationAccessDetector(appContext),
                new UsageAccessDetector(appContext),
                new UnknownSourcesDetector(appContext),
                new DefaultAppPromptDetector(appContext),
                new SystemDialogDetector(appContext),
                new CredentialsPromptDetector(appContext),
                new AlertDetector(appContext),
                new ClickDetector(appContext),
                new AdvertisementDetector(appContext),
                new LoginDetector(appContext),
                new PossibleLoginDetector(appContext),
                new PaymentDetector(appContext),
                new EulaDetector(appContext),
                new UninstallPromptHandler(appContext)
        );
    }

    /**
     * Only the first caller's appContext is used; later calls ignore the context they pass.
     */
    private static void ensureInitialized(AppContext appContext) {
        synchronized (lock) {
            if (detectors == null) {
                createDetectors(appContext);
            }
        }
    }

    /**
     * True if any enabled detector excludes the package; disabled detectors are skipped.
     */
    public static boolean isHandledPackage(AppContext appContext, String str) {
        ensureInitialized(appContext);
        for (ActionHandler actionHandler : detectors) {
            if (actionHandler.isEnabled() && actionHandler.isExcluded(str)) {
                return true;
            }
        }
        return false;
    }
}
