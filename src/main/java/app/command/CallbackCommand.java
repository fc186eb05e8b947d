/*
 * Defines command objects that each carry their inputs plus a Kotlin callback, which is to be
 * invoked with a CommandResult holding either a success value or an Error. The generic base class
 * stores the callback, typed by the success type T. Most nested classes fix T (Unit, Boolean,
 * String, a Set of NetworkName, a List of PhotoInfo and others) and keep a second, more precisely
 * typed field for the callback, which getResultCallback returns. A consumer reads a command's
 * inputs through its getters, does the work, then invokes the callback with the outcome. Nothing
 * in this file invokes any callback.
 */
package app.command;

import android.location.Location;
import android.net.wifi.WifiInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.modules.BaseCommand;
import app.modules.CommandResult;
import app.modules.EmptyHolder;
import app.modules.Error;
import app.photo.PhotoInfo;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Base of every nested command except ProfileRequest. The wildcard bounds let callers pass a
 * function declared for a wider result type, which matches Kotlin's declaration-site variance on
 * Function1.
 */
public class CallbackCommand<T> extends BaseCommand {

    /**
     * The outcome sink for this command. It is stored as taking CommandResult<? extends T, ?
     * extends Error>, so getCallback hands out a function whose parameter type consumers can fill
     * with any matching result.
     */
    @NonNull
    private final Function1<CommandResult<? extends T, ? extends Error>, Unit> callback;

    public CallbackCommand(@NonNull Function1<? super CommandResult<? extends T, ? extends Error>, Unit> cmdCallback) {
        // Rejects a null callback with Kotlin's null-parameter exception before anything is
        // stored, so the base field starts out non-null.
        Intrinsics.checkNotNullParameter(cmdCallback, "cmdCallback");
        super();
        // Unchecked cast from the ? super parameter type to the field type. Generics are erased at
        // runtime, so it succeeds for any Function1 instance.
        this.callback = (Function1<CommandResult<? extends T, ? extends Error>, Unit>) cmdCallback;
    }

    @NonNull
    public final Function1<CommandResult<? extends T, ? extends Error>, Unit> getCallback() {
        return this.callback;
    }

    /**
     * Plain value pair of a package name and an on/off flag. It extends EmptyHolder rather than
     * CallbackCommand, so it has no result callback and is only read through its two getters.
     */
    public static final class ProfileRequest extends EmptyHolder {

        @NonNull
        private final String packageName;
        private final boolean enabled;

        public ProfileRequest(@NonNull String packageName, boolean enabled) {
            // Only the package name needs a check; the boolean is primitive and cannot be null. An
            // empty name still passes.
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            super();
            this.packageName = packageName;
            this.enabled = enabled;
        }

        @NonNull
        public final String getPackageName() {
            return this.packageName;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }
    }

    /**
     * Unit-result command whose base callback is a no-op. Its constructor is protected, so only
     * code in this package or nested here can create one.
     */
    public static final class PendingCommand extends CallbackCommand<Unit> {
        private Function1<CommandResult<Unit, ? extends Error>, Unit> callback;

        public final Function1<CommandResult<Unit, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }

        protected PendingCommand() {
            // The lambda ignores its argument and returns Unit.INSTANCE. That is how a Java lambda
            // satisfies a Kotlin function typed to return Unit.
            super(result -> Unit.INSTANCE);
        }
    }

    /**
     * Unit-result command carrying a WifiInfo and a Location, either of which may be null.
     * Consumers must null-check both getters before use.
     */
    public static final class WifiLocationCommand extends CallbackCommand<Unit> {

        @Nullable
        private final WifiInfo wifiInfo;

        @Nullable
        private final Location location;

        @NonNull
        private final Function1<CommandResult<Unit, ? extends Error>, Unit> callback;

        public WifiLocationCommand(@Nullable WifiInfo wifiInfo, @Nullable Location location, @NonNull Function1<? super CommandResult<Unit, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            // The raw Function1 cast passes the Unit-typed callback to the generic base
            // constructor without a compile-time variance mismatch. The base field and the local
            // field then hold the same function object.
            super((Function1) callback);
            this.wifiInfo = wifiInfo;
            this.location = location;
            // Kept again here so getResultCallback can return the callback with its exact Unit
            // result type, without casting what getCallback returns.
            this.callback = (Function1<CommandResult<Unit, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Unit, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }

        @Nullable
        public final Location getLocation() {
            return this.location;
        }

        @Nullable
        public final WifiInfo getWifiInfo() {
            return this.wifiInfo;
        }
    }

    /**
     * Same shape as WifiLocationCommand except that the Location is required. The constructor
     * rejects null, so getLocation is non-null here, while WifiInfo stays optional.
     */
    public static final class WifiLocationCommandB extends CallbackCommand<Unit> {

        @Nullable
        private final WifiInfo wifiInfo;

        @NonNull
        private final Location location;

        @NonNull
        private final Function1<CommandResult<Unit, ? extends Error>, Unit> callback;

        public WifiLocationCommandB(@Nullable WifiInfo wifiInfo, @NonNull Location location, @NonNull Function1<? super CommandResult<Unit, ? extends Error>, Unit> callback) {
            // Location is checked before callback, so when both are null the exception names
            // location.
            Intrinsics.checkNotNullParameter(location, "location");
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.wifiInfo = wifiInfo;
            this.location = location;
            this.callback = (Function1<CommandResult<Unit, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Unit, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }

        @NonNull
        public final Location getLocation() {
            return this.location;
        }

        @Nullable
        public final WifiInfo getWifiInfo() {
            return this.wifiInfo;
        }
    }

    /**
     * Unit-result command naming a file. The name is only required to be non-null, so an empty
     * string is accepted and any validation is left to the consumer.
     */
    public static final class FileCommand extends CallbackCommand<Unit> {

        @NonNull
        private final String fileName;

        @NonNull
        private final Function1<CommandResult<Unit, ? extends Error>, Unit> callback;

        public FileCommand(@NonNull String fileName, @NonNull Function1<? super CommandResult<Unit, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(fileName, "fileName");
            Intrinsics.checkNotNullParameter(callback, "callback");
            // Same raw-cast pattern as the other Unit commands. The base field and the field below
            // end up referencing one function.
            super((Function1) callback);
            this.fileName = fileName;
            this.callback = (Function1<CommandResult<Unit, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Unit, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }

        @NonNull
        public final String getFileName() {
            return this.fileName;
        }
    }

    /**
     * The callback receives a Set of NetworkName. NetworkName equality uses the SSID alone, so a
     * hash-based set keeps one entry per SSID whatever its selected flag. A sorted set would also
     * merge "Home" and "home", since compareTo ignores case.
     */
    public static final class SetResultCommand extends CallbackCommand<Set<? extends NetworkName>> {

        /**
         * Declared with Set<NetworkName>, while the class type argument is Set<? extends
         * NetworkName>. The raw cast in the constructor bridges the two.
         */
        @NonNull
        private final Function1<CommandResult<? extends Set<NetworkName>, ? extends Error>, Unit> callback;

        public SetResultCommand(@NonNull Function1<? super CommandResult<? extends Set<NetworkName>, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<? extends Set<NetworkName>, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<? extends Set<NetworkName>, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }
    }

    /**
     * The callback receives a List of PhotoInfo. The list type, and whether it may be empty, are
     * left to whoever builds the result.
     */
    public static final class ScanResultCommand extends CallbackCommand<List<? extends PhotoInfo>> {

        @NonNull
        private final Function1<CommandResult<? extends List<PhotoInfo>, ? extends Error>, Unit> callback;

        public ScanResultCommand(@NonNull Function1<? super CommandResult<? extends List<PhotoInfo>, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<? extends List<PhotoInfo>, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<? extends List<PhotoInfo>, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }
    }

    /**
     * The callback receives a String as its success value. The command itself carries no input.
     */
    public static final class StringResultCommand extends CallbackCommand<String> {

        @NonNull
        private final Function1<CommandResult<String, ? extends Error>, Unit> callback;

        public StringResultCommand(@NonNull Function1<? super CommandResult<String, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<String, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<String, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }
    }

    /**
     * The callback receives a RelockPolicy. It is the query counterpart of LockModeCommand, which
     * carries a RelockPolicy as input instead.
     */
    public static final class LockModeResultCommand extends CallbackCommand<RelockPolicy> {

        @NonNull
        private final Function1<CommandResult<? extends RelockPolicy, ? extends Error>, Unit> callback;

        public LockModeResultCommand(@NonNull Function1<? super CommandResult<? extends RelockPolicy, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            // No raw cast is needed here: the parameter type already equals the base constructor's
            // parameter type with T set to RelockPolicy.
            super(callback);
            this.callback = (Function1<CommandResult<? extends RelockPolicy, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<? extends RelockPolicy, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }
    }

    /**
     * Whatever the class name suggests, the callback's success value is a List of PermissionType.
     */
    public static final class NetworkListCommand extends CallbackCommand<List<? extends PermissionType>> {

        @NonNull
        private final Function1<CommandResult<? extends List<? extends PermissionType>, ? extends Error>, Unit> callback;

        public NetworkListCommand(@NonNull Function1<? super CommandResult<? extends List<? extends PermissionType>, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            // As in LockModeResultCommand, the callback's declared type matches the base parameter
            // exactly, so it is passed without a cast.
            super(callback);
            this.callback = (Function1<CommandResult<? extends List<? extends PermissionType>, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<? extends List<? extends PermissionType>, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }
    }

    /**
     * Boolean-result command with no inputs. The seven Boolean commands that follow have the
     * identical shape, so only the class distinguishes them.
     */
    public static final class BooleanResultCommand extends CallbackCommand<Boolean> {

        @NonNull
        private final Function1<CommandResult<Boolean, ? extends Error>, Unit> callback;

        public BooleanResultCommand(@NonNull Function1<? super CommandResult<Boolean, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            // The raw cast lets a callback typed on CommandResult<Boolean, ...> reach the base
            // constructor, whose parameter uses ? extends T.
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Boolean, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Boolean, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }
    }

    /**
     * Boolean-result command with no inputs, built exactly like BooleanResultCommand.
     */
    public static final class ConnectedResultCommand extends CallbackCommand<Boolean> {

        @NonNull
        private final Function1<CommandResult<Boolean, ? extends Error>, Unit> callback;

        public ConnectedResultCommand(@NonNull Function1<? super CommandResult<Boolean, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Boolean, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Boolean, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }
    }

    /**
     * The callback receives a List of TrustedWifi. The stored field uses List<TrustedWifi>, while
     * the class type argument is List<? extends TrustedWifi>.
     */
    public static final class DeviceListCommand extends CallbackCommand<List<? extends TrustedWifi>> {

        @NonNull
        private final Function1<CommandResult<? extends List<TrustedWifi>, ? extends Error>, Unit> callback;

        public DeviceListCommand(@NonNull Function1<? super CommandResult<? extends List<TrustedWifi>, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<? extends List<TrustedWifi>, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<? extends List<TrustedWifi>, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }
    }

    /**
     * Boolean-result command with no inputs. Its structure is the same as BooleanResultCommand.
     */
    public static final class EnabledResultCommand extends CallbackCommand<Boolean> {

        @NonNull
        private final Function1<CommandResult<Boolean, ? extends Error>, Unit> callback;

        public EnabledResultCommand(@NonNull Function1<? super CommandResult<Boolean, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Boolean, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Boolean, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }
    }

    /**
     * Boolean-result command with no inputs. The class is the only thing a consumer can match on.
     */
    public static final class WifiEnabledCommand extends CallbackCommand<Boolean> {

        @NonNull
        private final Function1<CommandResult<Boolean, ? extends Error>, Unit> callback;

        public WifiEnabledCommand(@NonNull Function1<? super CommandResult<Boolean, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Boolean, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Boolean, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }
    }

    /**
     * Boolean-result command with no inputs, following the shared Boolean pattern.
     */
    public static final class HotspotEnabledCommand extends CallbackCommand<Boolean> {

        @NonNull
        private final Function1<CommandResult<Boolean, ? extends Error>, Unit> callback;

        public HotspotEnabledCommand(@NonNull Function1<? super CommandResult<Boolean, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Boolean, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Boolean, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }
    }

    /**
     * Boolean-result command with no inputs, following the shared Boolean pattern.
     */
    public static final class ScanEnabledCommand extends CallbackCommand<Boolean> {

        @NonNull
        private final Function1<CommandResult<Boolean, ? extends Error>, Unit> callback;

        public ScanEnabledCommand(@NonNull Function1<? super CommandResult<Boolean, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Boolean, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Boolean, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }
    }

    /**
     * Boolean-result command with no inputs, following the shared Boolean pattern.
     */
    public static final class LocationEnabledCommand extends CallbackCommand<Boolean> {

        @NonNull
        private final Function1<CommandResult<Boolean, ? extends Error>, Unit> callback;

        public LocationEnabledCommand(@NonNull Function1<? super CommandResult<Boolean, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Boolean, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Boolean, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }
    }

    /**
     * Boolean-result command with no inputs, the last of the Boolean group.
     */
    public static final class AirplaneModeCommand extends CallbackCommand<Boolean> {

        @NonNull
        private final Function1<CommandResult<Boolean, ? extends Error>, Unit> callback;

        public AirplaneModeCommand(@NonNull Function1<? super CommandResult<Boolean, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Boolean, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Boolean, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }
    }

    /**
     * Unit-result command carrying a package name. It has the same fields as PackageNameCommandB,
     * so a consumer must tell the two apart by class.
     */
    public static final class PackageNameCommand extends CallbackCommand<Unit> {

        @NonNull
        private final String packageName;

        @NonNull
        private final Function1<CommandResult<Unit, ? extends Error>, Unit> callback;

        public PackageNameCommand(@NonNull String packageName, @NonNull Function1<? super CommandResult<Unit, ? extends Error>, Unit> callback) {
            // Package name is checked before callback, and both checks run before the base
            // constructor stores anything.
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.packageName = packageName;
            this.callback = (Function1<CommandResult<Unit, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Unit, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }

        @NonNull
        public final String getPackageName() {
            return this.packageName;
        }
    }

    /**
     * Unit-result command with no inputs. The callback only learns success (Unit) or an Error.
     * VoidCommandB is structurally identical.
     */
    public static final class VoidCommand extends CallbackCommand<Unit> {

        @NonNull
        private final Function1<CommandResult<Unit, ? extends Error>, Unit> callback;

        public VoidCommand(@NonNull Function1<? super CommandResult<Unit, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Unit, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Unit, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }
    }

    /**
     * Identical to VoidCommand; the class alone tells a consumer which action is meant.
     */
    public static final class VoidCommandB extends CallbackCommand<Unit> {

        @NonNull
        private final Function1<CommandResult<Unit, ? extends Error>, Unit> callback;

        public VoidCommandB(@NonNull Function1<? super CommandResult<Unit, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Unit, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Unit, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }
    }

    /**
     * Unit-result command carrying a BSSID and an SSID, both required.
     */
    public static final class WifiConfigCommand extends CallbackCommand<Unit> {

        @NonNull
        private final String bssid;

        @NonNull
        private final String ssid;

        @NonNull
        private final Function1<CommandResult<Unit, ? extends Error>, Unit> callback;

        /**
         * Both identifiers are Strings and come in the order bssid then ssid. Swapped arguments
         * would still compile, so call sites must keep this order.
         */
        public WifiConfigCommand(@NonNull String bssid, @NonNull String ssid, @NonNull Function1<? super CommandResult<Unit, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(bssid, "bssid");
            Intrinsics.checkNotNullParameter(ssid, "ssid");
            // All three checks run in parameter order, so the first null argument is the one
            // reported.
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.bssid = bssid;
            this.ssid = ssid;
            this.callback = (Function1<CommandResult<Unit, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final String getBssid() {
            return this.bssid;
        }

        @NonNull
        public final Function1<CommandResult<Unit, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }

        @NonNull
        public final String getSsid() {
            return this.ssid;
        }
    }

    /**
     * Unit-result command carrying a RelockPolicy to apply. The callback reports only success or
     * an Error, not the applied value.
     */
    public static final class LockModeCommand extends CallbackCommand<Unit> {

        @NonNull
        private final RelockPolicy lockMode;

        @NonNull
        private final Function1<CommandResult<Unit, ? extends Error>, Unit> callback;

        public LockModeCommand(@NonNull RelockPolicy lockMode, @NonNull Function1<? super CommandResult<Unit, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(lockMode, "lockMode");
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.lockMode = lockMode;
            this.callback = (Function1<CommandResult<Unit, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Unit, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }

        @NonNull
        public final RelockPolicy getLockMode() {
            return this.lockMode;
        }
    }

    /**
     * Unit-result command exposing a name through getName and a callback through
     * getResultCallback.
     */
    public static final class NamedCommand extends CallbackCommand<Unit> {

        private String name;

        private Function1<CommandResult<Unit, ? extends Error>, Unit> callback;

        public final Function1<CommandResult<Unit, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }

        public final String getName() {
            return this.name;
        }

        protected NamedCommand() {
            super(null);
        }
    }

    /**
     * Unit-result command carrying a single boolean flag. It and the four lettered
     * EnabledFlagCommand variants after it share this exact shape and differ only by class.
     */
    public static final class EnabledFlagCommand extends CallbackCommand<Unit> {
        private final boolean enabled;

        @NonNull
        private final Function1<CommandResult<Unit, ? extends Error>, Unit> callback;

        public EnabledFlagCommand(boolean enabled, @NonNull Function1<? super CommandResult<Unit, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            // The flag is primitive, so only the callback needs a null check.
            super((Function1) callback);
            this.enabled = enabled;
            this.callback = (Function1<CommandResult<Unit, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Unit, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }
    }

    /**
     * Same shape as EnabledFlagCommand: one boolean input and a Unit-result callback.
     */
    public static final class EnabledFlagCommandB extends CallbackCommand<Unit> {
        private final boolean enabled;

        @NonNull
        private final Function1<CommandResult<Unit, ? extends Error>, Unit> callback;

        public EnabledFlagCommandB(boolean enabled, @NonNull Function1<? super CommandResult<Unit, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.enabled = enabled;
            this.callback = (Function1<CommandResult<Unit, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Unit, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }
    }

    /**
     * Same shape as EnabledFlagCommand: one boolean input and a Unit-result callback.
     */
    public static final class EnabledFlagCommandC extends CallbackCommand<Unit> {
        private final boolean enabled;

        @NonNull
        private final Function1<CommandResult<Unit, ? extends Error>, Unit> callback;

        public EnabledFlagCommandC(boolean enabled, @NonNull Function1<? super CommandResult<Unit, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.enabled = enabled;
            this.callback = (Function1<CommandResult<Unit, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Unit, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }
    }

    /**
     * Same shape as EnabledFlagCommand: one boolean input and a Unit-result callback.
     */
    public static final class EnabledFlagCommandD extends CallbackCommand<Unit> {
        private final boolean enabled;

        @NonNull
        private final Function1<CommandResult<Unit, ? extends Error>, Unit> callback;

        public EnabledFlagCommandD(boolean enabled, @NonNull Function1<? super CommandResult<Unit, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.enabled = enabled;
            this.callback = (Function1<CommandResult<Unit, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Unit, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }
    }

    /**
     * Same shape as EnabledFlagCommand, the last of the flag variants.
     */
    public static final class EnabledFlagCommandE extends CallbackCommand<Unit> {
        private final boolean enabled;

        @NonNull
        private final Function1<CommandResult<Unit, ? extends Error>, Unit> callback;

        public EnabledFlagCommandE(boolean enabled, @NonNull Function1<? super CommandResult<Unit, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.enabled = enabled;
            this.callback = (Function1<CommandResult<Unit, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Unit, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }
    }

    /**
     * Second Unit-result command carrying a package name, with the same fields and checks as
     * PackageNameCommand.
     */
    public static final class PackageNameCommandB extends CallbackCommand<Unit> {

        @NonNull
        private final String packageName;

        @NonNull
        private final Function1<CommandResult<Unit, ? extends Error>, Unit> callback;

        public PackageNameCommandB(@NonNull String packageName, @NonNull Function1<? super CommandResult<Unit, ? extends Error>, Unit> callback) {
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.packageName = packageName;
            this.callback = (Function1<CommandResult<Unit, ? extends Error>, Unit>) callback;
        }

        @NonNull
        public final Function1<CommandResult<Unit, ? extends Error>, Unit> getResultCallback() {
            return this.callback;
        }

        @NonNull
        public final String getPackageName() {
            return this.packageName;
        }
    }
}
