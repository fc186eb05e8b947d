/*
 * Exposes app-lock settings, trusted Wi-Fi, saved photos and permission checks as static calls.
 * Each call wraps its request in a CallbackCommand and passes it to PushClient.INSTANCE.send.
 * Query methods preset a one-element array, let a private store helper write the command's value
 * into slot 0, and then return that slot. Command methods hand their result only to a log helper.
 * Every helper logs a verbose line on CommandResultValue and a warning on CommandResultError, so a
 * failed query returns its preset default. Apart from isLegacyAndroid, each public call sends a
 * new command, and no state is kept between calls.
 */
package app.applock;

import android.location.Location;
import android.net.wifi.WifiInfo;
import android.os.Build;

import com.bd.android.shared.AppLog;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.photo.PhotoInfo;
import app.notify.PushClient;
import app.command.CallbackCommand;
import app.command.NetworkName;
import app.command.PermissionType;
import app.command.RelockPolicy;
import app.command.TrustedWifi;
import app.modules.CommandResult;

public class AppLockClient {
   
    /**
     * All helper log lines below are written under this tag.
     */
    private static final String TAG = "i0";

    /**
     * Log-only handler, with the shape every log helper here shares. On CommandResultValue it
     * writes a verbose line, and on CommandResultError it writes a warning with
     * getError().getMessage(). Any other CommandResult subtype is ignored. It returns null, which
     * the lambdas pass back as their Unit result.
     */
    private static Unit logRemoveTrustedWifiResult(CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            AppLog.v(TAG, "Success: CMD_REMOVE_TRUSTED_WIFI ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_REMOVE_TRUSTED_WIFI:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit logSetLockModeResult(CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            AppLog.v(TAG, "Success: CMD_SET_LOCK_MODE ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_SET_LOCK_MODE:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit logSetSmartWifiStatusResult(CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            AppLog.v(TAG, "Success: CMD_SET_SMART_WIFI_STATUS ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_SET_SMART_WIFI_STATUS:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit logSetSnapPhotoStatusResult(CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            AppLog.v(TAG, "Success: CMD_SET_SNAP_PHOTO_STATUS ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_SET_SNAP_PHOTO_STATUS:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit logSetUploadPhotosStatusResult(CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            AppLog.v(TAG, "Success: CMD_SET_UPLOAD_PHOTOS_STATUS ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_SET_UPLOAD_PHOTOS_STATUS:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    /**
     * Store handler. On success the value is cast to Set and written into allApps[0], where
     * getAllApps reads it after send returns. On error slot 0 keeps its null, so getAllApps
     * returns null. The other store helpers follow this shape, each with its own value type.
     */
    private static Unit storeAllAppsResult(Set[] allApps, CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            // The raw Set cast does not check element types. getAllApps later casts each element
            // to NetworkName, which throws ClassCastException for any other element type.
            allApps[0] = (Set) ((CommandResult.CommandResultValue) cmdRes).getValue();
            AppLog.v(TAG, "Success: CMD_GET_ALL_APPS ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_GET_ALL_APPS:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }



    private static Unit logSetUseBiometricsResult(CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            AppLog.v(TAG, "Success: CMD_SET_USE_BIOMETRICS ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_SET_USE_BIOMETRICS:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    /**
     * Overwrites the empty list preset by getAllSavedPhotos only on success.
     */
    private static Unit storeAllSavedPhotosResult(List[] savedPhotos, CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            savedPhotos[0] = (List) ((CommandResult.CommandResultValue) cmdRes).getValue();
            AppLog.v(TAG, "Success: CMD_GET_ALL_SAVED_PHOTOS ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_GET_ALL_SAVED_PHOTOS:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit logSetUseRandomKeyboardStatusResult(CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            AppLog.v(TAG, "Success: CMD_SET_USE_RANDOM_KEYBOARD_STATUS ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_SET_USE_RANDOM_KEYBOARD_STATUS:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    /**
     * On error ssid[0] keeps the preset value from getCurrentWifiSsid.
     */
    private static Unit storeCurrentWifiSsidResult(String[] ssid, CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            ssid[0] = (String) ((CommandResult.CommandResultValue) cmdRes).getValue();
            AppLog.v(TAG, "Success: CMD_GET_CURRENT_WIFI_SSID ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_GET_CURRENT_WIFI_SSID:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit logUnlockAppResult(CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            AppLog.v(TAG, "Success: CMD_UNLOCK_APP ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_UNLOCK_APP:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    /**
     * A failed read leaves relockPolicy[0] at the policy the caller preset.
     */
    private static Unit storeLockModeResult(RelockPolicy[] relockPolicy, CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            relockPolicy[0] = (RelockPolicy) ((CommandResult.CommandResultValue) cmdRes).getValue();
            AppLog.v(TAG, "Success: CMD_GET_LOCK_MODE ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_GET_LOCK_MODE:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit logUpdateTrustedWifiWithLocationResult(CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            AppLog.v(TAG, "Success: CMD_UPDATE_TRUSTED_WIFI_WITH_LOCATION ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_UPDATE_TRUSTED_WIFI_WITH_LOCATION:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit storeMissingPermissionsResult(List[] perms, CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            perms[0] = (List) ((CommandResult.CommandResultValue) cmdRes).getValue();
            AppLog.v(TAG, "Success: CMD_GET_MISSING_PERMISSIONS ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_GET_MISSING_PERMISSIONS:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    /**
     * A null value casts to a null Boolean without error. The callers compare with
     * Boolean.TRUE.equals, so null reads as false.
     */
    private static Unit storeSmartWifiStatusResult(Boolean[] hasSmartWifi, CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            hasSmartWifi[0] = (Boolean) ((CommandResult.CommandResultValue) cmdRes).getValue();
            AppLog.v(TAG, "Success: CMD_GET_SMART_WIFI_STATUS ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_GET_SMART_WIFI_STATUS:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit storeSnapPhotoStatusResult(Boolean[] hasSnapPhoto, CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            hasSnapPhoto[0] = (Boolean) ((CommandResult.CommandResultValue) cmdRes).getValue();
            AppLog.v(TAG, "Success: CMD_GET_SNAP_PHOTO_STATUS ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_GET_SNAP_PHOTO_STATUS:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit storeTrustedWifisResult(List[] conns, CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            conns[0] = (List) ((CommandResult.CommandResultValue) cmdRes).getValue();
            AppLog.v(TAG, "Success: CMD_GET_TRUSTED_WIFIS ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_GET_TRUSTED_WIFIS:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit storeUploadPhotosStatusResult(Boolean[] takePhotos, CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            takePhotos[0] = (Boolean) ((CommandResult.CommandResultValue) cmdRes).getValue();
            AppLog.v(TAG, "Success: CMD_GET_UPLOAD_PHOTOS_STATUS ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_GET_UPLOAD_PHOTOS_STATUS:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit storeUseBiometricsResult(Boolean[] hasBiometrics, CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            hasBiometrics[0] = (Boolean) ((CommandResult.CommandResultValue) cmdRes).getValue();
            AppLog.v(TAG, "Success: CMD_GET_USE_BIOMETRICS ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_GET_USE_BIOMETRICS:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit storeUseRandomKeyboardStatusResult(Boolean[] hasRandomKey, CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            hasRandomKey[0] = (Boolean) ((CommandResult.CommandResultValue) cmdRes).getValue();
            AppLog.v(TAG, "Success: CMD_GET_USE_RANDOM_KEYBOARD_STATUS ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_GET_USE_RANDOM_KEYBOARD_STATUS:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit storeAnyAppLockedResult(Boolean[] hasApp, CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            hasApp[0] = (Boolean) ((CommandResult.CommandResultValue) cmdRes).getValue();
            AppLog.v(TAG, "Success: CMD_IS_ANY_APP_LOCKED ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_IS_ANY_APP_LOCKED:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit logLockAppResult(CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            AppLog.v(TAG, "Success: CMD_LOCK_APP ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_LOCK_APP:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit storeCurrentWifiTrustedResult(Boolean[] isTrusted, CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            isTrusted[0] = (Boolean) ((CommandResult.CommandResultValue) cmdRes).getValue();
            AppLog.v(TAG, "Success: CMD_IS_CURRENT_WIFI_TRUSTED ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_IS_CURRENT_WIFI_TRUSTED:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit logRefreshPollingServiceResult(CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            AppLog.v(TAG, "Success: CMD_REFRESH_POLLING_SERVICE ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_REFRESH_POLLING_SERVICE:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit logRemoveCurrentWifiTrustedResult(CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            AppLog.v(TAG, "Success: CMD_REMOVE_CURRENT_WIFI_TRUSTED ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_REMOVE_CURRENT_WIFI_TRUSTED:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit storePinSetResult(Boolean[] res, CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            res[0] = (Boolean) ((CommandResult.CommandResultValue) cmdRes).getValue();
            AppLog.v(TAG, "Success: CMD_IS_PIN_SET ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_IS_PIN_SET:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit logAddTrustedWifiResult(CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            AppLog.v(TAG, "Success: CMD_ADD_TRUSTED_WIFI ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_ADD_TRUSTED_WIFI:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }

    private static Unit logDeleteSavedPhotoResult(CommandResult cmdRes) {
        if(cmdRes instanceof CommandResult.CommandResultValue) {
            AppLog.v(TAG, "Success: CMD_DELETE_SAVED_PHOTO ");
        } else if (cmdRes instanceof CommandResult.CommandResultError) {
            AppLog.w(TAG, "Error CMD_DELETE_SAVED_PHOTO:" + ((CommandResult.CommandResultError) cmdRes).getError().getMessage());
        }
        return null;
    }
   
   /*
    *  ***  PUBLIC INTERFACE 
    */ 
    
    // Removes the first entry for this app's own package from the result
    public static Set<NetworkName> getAllApps() {
        // A one-element array lets the lambda hand back a value, because lambdas can capture only
        // effectively final locals. It starts as null.
        final Set[] allApps = {null};
        // The slot is read right after send returns. Only a callback that has already run by then
        // changes what this method returns; otherwise null comes back.
        PushClient.INSTANCE.send(new CallbackCommand.SetResultCommand(cmdRes -> storeAllAppsResult(allApps, cmdRes)));
        // Skipped when no set was stored. The stored set must support Iterator.remove for the
        // filtering below to work.
        if(allApps[0] != null) {
            for (Iterator iterator = ((Set) allApps[0]).iterator(); iterator.hasNext(); ) {
                NetworkName networkName = (NetworkName) iterator.next();
                // The null check keeps an entry with a null getSsid from throwing. For example, a
                // set of three entries where one holds this package name comes back with two
                // entries.
                if(networkName.getSsid() != null && networkName.getSsid().equals("com.ssd.android.vipre")) {
                    iterator.remove();
                    // The break stops after the first match, so any later matching entry stays in
                    // the set.
                    break;
                }
            }
        }
        // Unchecked cast of the stored set, which is null after an error.
        return (Set<NetworkName>) allApps[0];
    }
    
    public static List<PhotoInfo> getAllSavedPhotos() {
        // The preset is an empty list, so an error gives an empty list rather than null.
        final List[] savedPhotos = {new ArrayList()};
        PushClient.INSTANCE.send(new CallbackCommand.ScanResultCommand(cmdRes -> storeAllSavedPhotosResult(savedPhotos, cmdRes)));
        return savedPhotos[0];
    }

    public static String getCurrentWifiSsid() {
        // Returned unchanged when no value was written.
        final String[] ssid = {""};
        PushClient.INSTANCE.send(new CallbackCommand.StringResultCommand(cmdRes -> storeCurrentWifiSsidResult(ssid, cmdRes)));
        return ssid[0];
    }

    // Read-only

    public static RelockPolicy getLockMode() {
        RelockPolicy[] relockPolicies = {RelockPolicy.EVERYTIME};   // this is the default
        PushClient.INSTANCE.send(new CallbackCommand.LockModeResultCommand(cmdRes -> storeLockModeResult(relockPolicies, cmdRes)));
        // Returns the preset policy unless storeLockModeResult wrote a value before send returned.
        return relockPolicies[0];
    }

    public static List<PermissionType> getMissingPermissions() {
        // Because the preset is an empty list, a failed read reports no missing permissions.
        // isDrawOverOtherAppsMissing and isUsageAccessMissing then both return false.
        List[] permissions = {new ArrayList()};
        PushClient.INSTANCE.send(new CallbackCommand.NetworkListCommand(cmdRes -> storeMissingPermissionsResult(permissions, cmdRes)));
        return permissions[0];
    }

    public static boolean isSmartWifiEnabled() {
        // Same holder pattern for a Boolean: the slot starts false, and storeSmartWifiStatusResult
        // overwrites it on success.
        final Boolean[] hasWifi = {false};

        PushClient.INSTANCE.send(new CallbackCommand.BooleanResultCommand(cmdRes -> {
            return storeSmartWifiStatusResult(hasWifi, cmdRes);
        }));
        // Boolean.TRUE.equals maps both false and a stored null to false, which avoids a
        // NullPointerException from unboxing.
        return Boolean.TRUE.equals(hasWifi[0]);
    }

    public static boolean isSnapPhotoEnabled() {
        // Follows the isSmartWifiEnabled pattern with ConnectedResultCommand, so a failed read
        // gives false.
        final Boolean[] hasPhoto = {false};

        PushClient.INSTANCE.send(new CallbackCommand.ConnectedResultCommand(cmdRes -> {
            return storeSnapPhotoStatusResult(hasPhoto, cmdRes);
        }));
        return Boolean.TRUE.equals(hasPhoto[0]);
    }

    public static List<TrustedWifi> getTrustedWifis() {
        final List[] wifis = {new ArrayList()};
        PushClient.INSTANCE.send(new CallbackCommand.DeviceListCommand(cmdRes -> storeTrustedWifisResult(wifis, cmdRes)));
        return wifis[0];
    }

    public static boolean isUploadPhotosEnabled() {
        // Same Boolean pattern with EnabledResultCommand.
        final Boolean[] uploadPhotos = {false};

        PushClient.INSTANCE.send(new CallbackCommand.EnabledResultCommand(cmdRes -> {
            return storeUploadPhotosStatusResult(uploadPhotos, cmdRes);
        }));
        return Boolean.TRUE.equals(uploadPhotos[0]);
    }

    public static boolean isUseBiometrics() {
        // Same Boolean pattern with WifiEnabledCommand.
        final Boolean[] useBiometrics = {false};

        PushClient.INSTANCE.send(new CallbackCommand.WifiEnabledCommand(cmdRes -> {
            return storeUseBiometricsResult(useBiometrics, cmdRes);
        }));
        return Boolean.TRUE.equals(useBiometrics[0]);
    }

    public static boolean isUseRandomKeyboard() {
        // Same Boolean pattern with HotspotEnabledCommand.
        final Boolean[] useRandomKeyboard = {false};

        PushClient.INSTANCE.send(new CallbackCommand.HotspotEnabledCommand(cmdRes -> {
            return storeUseRandomKeyboardStatusResult(useRandomKeyboard, cmdRes);
        }));
        return Boolean.TRUE.equals(useRandomKeyboard[0]);
    }

    public static boolean isAnyAppLocked() {
        // Same Boolean pattern with ScanEnabledCommand. It returns false when the command fails.
        final Boolean[] anyLocked = {false};

        PushClient.INSTANCE.send(new CallbackCommand.ScanEnabledCommand(cmdRes -> {
            return storeAnyAppLockedResult(anyLocked, cmdRes);
        }));
        return Boolean.TRUE.equals(anyLocked[0]);
    }


    public static boolean isCurrentWifiTrusted() {
        // Same Boolean pattern with LocationEnabledCommand.
        final Boolean[] isTrusted = {false};
        PushClient.INSTANCE.send(new CallbackCommand.LocationEnabledCommand(cmdRes -> {
            return storeCurrentWifiTrustedResult(isTrusted, cmdRes);
        }));
        return Boolean.TRUE.equals(isTrusted[0]);
    }

    public static boolean isPinSet() {
        // Same Boolean pattern with AirplaneModeCommand. An error leaves false, so the PIN reads
        // as not set.
        final Boolean[] pinSet = {false};
        PushClient.INSTANCE.send(new CallbackCommand.AirplaneModeCommand(cmdRes -> {
            return storePinSetResult(pinSet, cmdRes);
        }));
        return Boolean.TRUE.equals(pinSet[0]);
    }

    public static boolean isDrawOverOtherAppsMissing() {
        // Sends a fresh missing-permissions command on every call. It returns true only if the
        // returned list contains DRAW_OVER_OTHER_APPS.
        return getMissingPermissions().contains(PermissionType.DRAW_OVER_OTHER_APPS);
    }

    public static boolean isUsageAccessMissing() {
        // Like isDrawOverOtherAppsMissing, but it checks for USAGE_ACCESS. Each call also sends
        // its own command.
        return getMissingPermissions().contains(PermissionType.USAGE_ACCESS);
    }

    /**
     * A local check that sends no command. API level 23 (M) or lower gives true, so 23 gives true
     * and 24 gives false.
     */
    public static boolean isLegacyAndroid() { return android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.M; }


    // Commands

    public static void addTrustedWifi(WifiInfo wifiOrg, Location locationOrg) {
        // Command methods return at once with no value. Success or failure is only logged by the
        // matching helper, so callers get no result back. The WifiInfo and Location are passed on
        // as given.
        PushClient.INSTANCE.send(new CallbackCommand.WifiLocationCommand(wifiOrg, locationOrg, cmdRes -> {
            return logAddTrustedWifiResult(cmdRes);
        }));
    }

    public static void deleteSavedPhoto(String fileName) {
        // fileName is passed on unchanged inside the FileCommand.
        PushClient.INSTANCE.send(new CallbackCommand.FileCommand(fileName, cmdRes -> {
            return logDeleteSavedPhotoResult(cmdRes);
        }));
    }

    public static void lockApp(String packageName) {
        // Sends the package name in a PackageNameCommand, while unlockApp sends it in a
        // PackageNameCommandB.
        PushClient.INSTANCE.send(new CallbackCommand.PackageNameCommand(packageName, cmdRes -> {
            return logLockAppResult(cmdRes);
        }));
    }

    public static void refreshPollingService() {
        // The VoidCommand carries only the logging callback, with no arguments.
        PushClient.INSTANCE.send(new CallbackCommand.VoidCommand(cmdRes -> {
            return logRefreshPollingServiceResult(cmdRes);
        }));
    }

    public static void removeCurrentWifiTrusted() {
        // Also takes no arguments, using VoidCommandB.
        PushClient.INSTANCE.send(new CallbackCommand.VoidCommandB(cmdRes -> {
            return logRemoveCurrentWifiTrustedResult(cmdRes);
        }));
    }

    public static void removeTrustedWifi(String bssidString, String ssid) {
        // bssidString and ssid are both passed on as given.
        PushClient.INSTANCE.send(new CallbackCommand.WifiConfigCommand(bssidString, ssid, cmdRes -> {
            return logRemoveTrustedWifiResult(cmdRes);
        }));
    }

    public static void setLockMode(RelockPolicy lockMode) {
        // The policy is sent as given in a LockModeCommand.
        PushClient.INSTANCE.send(new CallbackCommand.LockModeCommand(lockMode, cmdRes -> {
            return logSetLockModeResult(cmdRes);
        }));
    }

    public static void setSmartWifiStatus(final boolean state) {
        // The flag is passed on as given. Each setter in this group uses its own
        // EnabledFlagCommand variant.
        PushClient.INSTANCE.send(new CallbackCommand.EnabledFlagCommand(state, cmdRes -> {
            return logSetSmartWifiStatusResult(cmdRes);
        }));
    }

    public static void setSnapPhotoStatus(boolean snapPhoto) {
        // Uses EnabledFlagCommandB.
        PushClient.INSTANCE.send(new CallbackCommand.EnabledFlagCommandB(snapPhoto, cmdRes -> {
            return logSetSnapPhotoStatusResult(cmdRes);
        }));
    }

    public static void setUploadPhotosStatus(final boolean d) {
        // Uses EnabledFlagCommandC.
        PushClient.INSTANCE.send(new CallbackCommand.EnabledFlagCommandC(d, cmdRes -> {
            return logSetUploadPhotosStatusResult(cmdRes);
        }));
    }

    public static void setUseBiometrics(final boolean state) {
        // Uses EnabledFlagCommandD.
        PushClient.INSTANCE.send(new CallbackCommand.EnabledFlagCommandD(state, cmdRes -> {
            return logSetUseBiometricsResult(cmdRes);
        }));
    }

    public static void setUseRandomKeyboardStatus(boolean installing) {
        // Uses EnabledFlagCommandE, with the flag passed as given.
        PushClient.INSTANCE.send(new CallbackCommand.EnabledFlagCommandE(installing, cmdRes -> {
            return logSetUseRandomKeyboardStatusResult(cmdRes);
        }));
    }

    public static void unlockApp(String packageName) {
        PushClient.INSTANCE.send(new CallbackCommand.PackageNameCommandB(packageName, cmdRes -> {
            return logUnlockAppResult(cmdRes);
        }));
    }

    public static void updateTrustedWifiWithLocation(WifiInfo wifiOrg, Location location) {
        // Sends WifiLocationCommandB, whereas addTrustedWifi sends the same two arguments in
        // WifiLocationCommand.
        PushClient.INSTANCE.send(new CallbackCommand.WifiLocationCommandB(wifiOrg, location, cmdRes -> {
            return logUpdateTrustedWifiWithLocationResult(cmdRes);
        }));
    }



}
