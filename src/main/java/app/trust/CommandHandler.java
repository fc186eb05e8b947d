/*
 * Routes app-lock commands to a lazily obtained TrustedWifiManager and reports each outcome
 * through the command's own callback. After register() installs the listener on AppLockManager,
 * each incoming command first triggers connectManager() if the manager is not initialized yet, and
 * then dispatch() picks a handler by the command's runtime type. Every handler keeps the same
 * order: fetch the callback, call the manager, log the result on the command, then invoke the
 * callback with that result. Plain getter values are wrapped in CommandResultValue. When the
 * manager already returns a CommandResult, that result is passed through, so its error side
 * reaches the caller.
 */
package app.trust;

import android.content.Context;
import android.net.wifi.WifiInfo;

import androidx.annotation.NonNull;

import app.antitheft.NoOpErrorListener;
import app.antitheft.TrustedWifiManager;

import app.command.AppLockManager;
import app.command.AppLockManager.Listener;
import app.command.CallbackCommand;
import app.command.CallbackCommand.AirplaneModeCommand;
import app.command.CallbackCommand.BooleanResultCommand;
import app.command.CallbackCommand.ConnectedResultCommand;
import app.command.CallbackCommand.DeviceListCommand;
import app.command.CallbackCommand.EnabledFlagCommand;
import app.command.CallbackCommand.EnabledFlagCommandB;
import app.command.CallbackCommand.EnabledFlagCommandC;
import app.command.CallbackCommand.EnabledFlagCommandD;
import app.command.CallbackCommand.EnabledFlagCommandE;
import app.command.CallbackCommand.EnabledResultCommand;
import app.command.CallbackCommand.FileCommand;
import app.command.CallbackCommand.HotspotEnabledCommand;
import app.command.CallbackCommand.LocationEnabledCommand;
import app.command.CallbackCommand.LockModeCommand;
import app.command.CallbackCommand.LockModeResultCommand;
import app.command.CallbackCommand.NamedCommand;
import app.command.CallbackCommand.NetworkListCommand;
import app.command.CallbackCommand.PackageNameCommand;
import app.command.CallbackCommand.PackageNameCommandB;
import app.command.CallbackCommand.PendingCommand;
import app.command.CallbackCommand.ScanEnabledCommand;
import app.command.CallbackCommand.ScanResultCommand;
import app.command.CallbackCommand.SetResultCommand;
import app.command.CallbackCommand.StringResultCommand;
import app.command.CallbackCommand.VoidCommand;
import app.command.CallbackCommand.VoidCommandB;
import app.command.CallbackCommand.WifiConfigCommand;
import app.command.CallbackCommand.WifiEnabledCommand;
import app.command.CallbackCommand.WifiLocationCommand;
import app.command.CallbackCommand.WifiLocationCommandB;

import app.modules.AppConfig;
import app.modules.CommandResult;
import app.modules.CommandResult.CommandResultValue;
import app.modules.Error;
import app.modules.ModuleSettings;

import app.photo.PhotoInfo;

import com.bd.android.connect.login.ConnectLogin;
import com.bd.android.shared.SharedUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import java.util.List;

import org.json.JSONObject;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class CommandHandler {

  /**
   * Kotlin lazy that runs ManagerInitializer on the first getManager() call and returns that same
   * object afterwards. Building the handler therefore never touches TrustedWifiManager.
   */
  private final Lazy manager$delegate;
  /**
   * Built once in the constructor, so register() hands the same listener instance to
   * AppLockManager each time it is called.
   */
  private final Listener listener;

  public CommandHandler() {
    this.manager$delegate = LazyKt.lazy(ManagerInitializer.instance);
    this.listener = new Listener() {

      @Override
      public void onCommand(@NonNull CallbackCommand<?> command) {
        // Fails fast on a null command before any initialization or dispatch is attempted.
        Intrinsics.checkNotNullParameter(command, "cmd");

        // Initialization is attempted before dispatch so the handlers find a set-up manager. If
        // connectManager() returns early because the context or PDI is missing, dispatch still
        // runs. If the app ID is null, its IllegalStateException escapes here and the command is
        // never dispatched.
        if (!TrustedWifiManager.isInitialized()) {
          connectManager();
        }
        dispatch(command);
      }

      @Override
      public void onEnabledChanged(boolean enabled) {
        // The flag is persisted before initialization, so the setting is stored even when
        // connectManager() returns early or throws.
        ModuleSettings.instance.setAppLockEnabled(enabled);
        if (!TrustedWifiManager.isInitialized()) {
          connectManager();
        }
      }

      @Override
      public void onReset() {
        // Reset is skipped while the manager is uninitialized, so a reset arriving first does not
        // force initialization.
        if (TrustedWifiManager.isInitialized()) {
          TrustedWifiManager.getInstance().reset();
        }
      }
    };
  }

  private final TrustedWifiManager getManager() {
    // Resolves the lazy on first use. Commands coming through the listener get here only after an
    // initialization attempt, but direct callers of the public handlers skip that check.
    return (TrustedWifiManager)this.manager$delegate.getValue();
  }

  public final void register() {
    // Wires this handler's listener into the shared AppLockManager instance. This is the only
    // place in this class where the listener is handed out.
    AppLockManager.instance.setListener(this.listener);
  }

  public void dispatch(@NonNull CallbackCommand<?> command) {
    // The instanceof chain runs in a fixed order, so if a command matched more than one type, the
    // earlier branch would win. A command of any other type falls through every branch: no handler
    // runs and its callback is never invoked.
    Intrinsics.checkNotNullParameter(command, "cmd");

    if (command instanceof NetworkListCommand) {
      getSettingState((NetworkListCommand)command);
    } else if (command instanceof NamedCommand) {
      setPin((NamedCommand)command);
    } else if (command instanceof AirplaneModeCommand) {
      getTrustedWifiState((AirplaneModeCommand)command);
    } else if (command instanceof EnabledFlagCommandD) {
      setUseBiometrics((EnabledFlagCommandD)command);
    } else if (command instanceof WifiEnabledCommand) {
      getUseBiometricsState((WifiEnabledCommand)command);
    } else if (command instanceof EnabledFlagCommandB) {
      setSnapPhotoStatus((EnabledFlagCommandB)command);
    } else if (command instanceof ConnectedResultCommand) {
      getTrustState((ConnectedResultCommand)command);
    } else if (command instanceof EnabledFlagCommandC) {
      setPhotoOption((EnabledFlagCommandC)command);
    } else if (command instanceof EnabledResultCommand) {
      getWifiState((EnabledResultCommand)command);
    } else if (command instanceof ScanResultCommand) {
      getAllSavedPhotos((ScanResultCommand)command);
    } else if (command instanceof FileCommand) {
      this.deleteSavedPhoto((FileCommand) command);
    } else if (command instanceof VoidCommand) {
      this.restartApp((VoidCommand) command);
    } else if (command instanceof ScanEnabledCommand) {
      this.getFlagState((ScanEnabledCommand) command);
    } else if (command instanceof SetResultCommand) {
      this.getPhotoCount((SetResultCommand) command);
    } else if (command instanceof PackageNameCommand) {
      this.setRestartFlag((PackageNameCommand) command);
    } else if (command instanceof PackageNameCommandB) {
      this.setAutoLock((PackageNameCommandB) command);
    } else if (command instanceof LockModeCommand) {
      this.setWifiOption((LockModeCommand) command);
    } else if (command instanceof LockModeResultCommand) {
      this.getCommandState((LockModeResultCommand) command);
    } else if (command instanceof EnabledFlagCommandE) {
      this.setBackupEnabled((EnabledFlagCommandE) command);
    } else if (command instanceof HotspotEnabledCommand) {
      this.getPinState((HotspotEnabledCommand) command);
    } else if (command instanceof EnabledFlagCommand) {
      this.resetPin((EnabledFlagCommand) command);
    } else if (command instanceof BooleanResultCommand) {
      this.getLockState((BooleanResultCommand) command);
    } else if (command instanceof LocationEnabledCommand) {
      this.isCurrentWifiTrusted((LocationEnabledCommand) command);
    } else if (command instanceof PendingCommand) {
      this.addCurrentWifiTrusted((PendingCommand) command);
    } else if (command instanceof VoidCommandB) {
      this.removeCurrentWifi((VoidCommandB) command);
    } else if (command instanceof StringResultCommand) {
      this.getCurrentWifiSsid((StringResultCommand) command);
    } else if (command instanceof WifiConfigCommand) {
      this.setWifiInfo((WifiConfigCommand) command);
    } else if (command instanceof WifiLocationCommand) {
      this.trustWifi((WifiLocationCommand) command);
    } else if (command instanceof WifiLocationCommandB) {
      this.trustWifiWithTime((WifiLocationCommandB) command);
    } else if (command instanceof DeviceListCommand) {
      this.getStatusState((DeviceListCommand) command);
    }
  }

  public void getAllSavedPhotos(@NonNull ScanResultCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    // The manager's CommandResult is forwarded unchanged, so a photo error reaches the callback as
    // an error rather than being wrapped as a value.
    CommandResult<List<PhotoInfo>, Error.PhotoError> result = getManager().getAllSavedPhotos();
    command.log(result);
    callback.invoke(result);
  }

  public void getCommandState(@NonNull LockModeResultCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    // The raw value is wrapped as a success result. The other getter handlers below repeat this
    // shape with a different manager getter.
    CommandResultValue result = new CommandResultValue<>(getManager().getCommandState());
    command.log(result);
    callback.invoke(result);
  }

  public void getPhotoCount(@NonNull SetResultCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    CommandResultValue result = new CommandResultValue<>(getManager().getPhotoCount());
    command.log(result);
    callback.invoke(result);
  }

  public void getPinState(@NonNull HotspotEnabledCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    CommandResultValue result = new CommandResultValue<>(getManager().getPinState());
    command.log(result);
    callback.invoke(result);
  }

  public void getLockState(@NonNull BooleanResultCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    CommandResultValue result = new CommandResultValue<>(getManager().getLockState());
    command.log(result);
    callback.invoke(result);
  }

  public void getTrustState(@NonNull ConnectedResultCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    CommandResultValue result = new CommandResultValue<>(getManager().getTrustState());
    command.log(result);
    callback.invoke(result);
  }

  public void getWifiState(@NonNull EnabledResultCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    CommandResultValue result = new CommandResultValue<>(getManager().getWifiState());
    command.log(result);
    callback.invoke(result);
  }

  public void restartApp(@NonNull VoidCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    // The restart is requested before the callback is even fetched. The caller therefore hears
    // back with Unit only after restart returns, and hears nothing if restart throws.
    getManager().restart("restart");
    Function1 callback = command.getCallback();
    CommandResultValue result = new CommandResultValue<>(Unit.INSTANCE);
    command.log(result);
    callback.invoke(result);
  }

  public void getFlagState(@NonNull ScanEnabledCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    CommandResultValue result = new CommandResultValue<>(getManager().getFlagState());
    command.log(result);
    callback.invoke(result);
  }

  public void getUseBiometricsState(@NonNull WifiEnabledCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    // Unlike most getter handlers, this calls getUseBiometricsCommand, whose CommandResult can
    // carry a biometric error through to the callback.
    CommandResult<Boolean, Error.BiometricError> result = getManager().getUseBiometricsCommand();
    command.log(result);
    callback.invoke(result);
  }

  public void getSettingState(@NonNull NetworkListCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    CommandResultValue result = new CommandResultValue<>(getManager().getSettingState());
    command.log(result);
    callback.invoke(result);
  }

  public void getTrustedWifiState(@NonNull AirplaneModeCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    CommandResultValue result = new CommandResultValue<>(getManager().getTrustedWifiState());
    command.log(result);
    callback.invoke(result);
  }

  public void deleteSavedPhoto(@NonNull FileCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    // The file name is taken straight from the command. Either the success or the photo error the
    // manager returns is forwarded.
    CommandResult<Unit, Error.PhotoError> result = getManager().deleteSavedPhoto(command.getFileName());
    command.log(result);
    callback.invoke(result);
  }

  public void getStatusState(@NonNull DeviceListCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    CommandResultValue result = new CommandResultValue<>(getManager().getStatusState());
    command.log(result);
    callback.invoke(result);
  }

  public void addCurrentWifiTrusted(@NonNull PendingCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    // Success or a Wi-Fi error from the manager goes to the callback unchanged; nothing here
    // inspects it.
    CommandResult<Unit, Error.WifiError> result = getManager().addCurrentWifiTrusted();
    command.log(result);
    callback.invoke(result);
  }

  public void isCurrentWifiTrusted(@NonNull LocationEnabledCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    CommandResult<Boolean, Error.WifiError> result = getManager().isCurrentWifiTrusted();
    command.log(result);
    callback.invoke(result);
  }

  public void getCurrentWifiSsid(@NonNull StringResultCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    CommandResult<String, Error.WifiError> result = getManager().getCurrentWifiSSID();
    command.log(result);
    callback.invoke(result);
  }

  public void trustWifi(@NonNull WifiLocationCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");

    Function1 callback = command.getCallback();
    TrustedWifiManager manager = this.getManager();
    WifiInfo wifiInfo = command.getWifiInfo();
    // A null WifiInfo yields null for both SSID and BSSID, and both are passed on as-is.
    // getWifiInfo() is read once for each field.
    String ssid = wifiInfo != null ? wifiInfo.getSSID() : null;
    wifiInfo = command.getWifiInfo();
    String bssid = wifiInfo != null ? wifiInfo.getBSSID() : null;
    // The trust time is the wall-clock millisecond when the command is handled, not a time carried
    // by the command.
    manager.trustWifi(ssid, bssid, System.currentTimeMillis(), command.getLocation());
    CommandResultValue result = new CommandResultValue<>(Unit.INSTANCE);
    command.log(result);
    callback.invoke(result);
  }

  public void trustWifiWithTime(@NonNull WifiLocationCommandB command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    // Unlike trustWifi, the whole WifiInfo object goes to the manager, together with the current
    // wall-clock time and the command's location.
    getManager().trustWifiWithTime(command.getWifiInfo(), System.currentTimeMillis(), command.getLocation());
    CommandResultValue result = new CommandResultValue<>(Unit.INSTANCE);
    command.log(result);
    callback.invoke(result);
  }

  public void removeCurrentWifi(@NonNull VoidCommandB command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    // Forwards the manager's result, so a failure to remove the current network reaches the caller
    // as a Wi-Fi error.
    CommandResult<Unit, Error.WifiError> result = getManager().removeCurrentWifiTrusted();
    command.log(result);
    callback.invoke(result);
  }

  public void setSnapPhotoStatus(@NonNull EnabledFlagCommandB command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    CommandResult<Unit, Error.PhotoError> result = getManager().setSnapPhotoStatus(command.isEnabled());
    command.log(result);
    callback.invoke(result);
  }

  public void setUseBiometrics(@NonNull EnabledFlagCommandD command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    CommandResult<Unit, Error.BiometricError> result = getManager().setUseBiometrics(command.isEnabled());
    command.log(result);
    callback.invoke(result);
  }

  public void setPin(@NonNull NamedCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    // getName() supplies the PIN value passed to setPIN. Any PinError from the manager is
    // forwarded to the callback.
    CommandResult<Unit, Error.PinError> result = getManager().setPIN(command.getName());
    command.log(result);
    callback.invoke(result);
  }

  public void resetPin(@NonNull EnabledFlagCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    // The manager call returns nothing this class checks, so once it returns the callback always
    // reports Unit success. The setter handlers below follow the same pattern.
    getManager().resetPin(command.isEnabled());
    Function1 callback = command.getCallback();
    CommandResultValue result = new CommandResultValue<>(Unit.INSTANCE);
    command.log(result);
    callback.invoke(result);
  }

  public void setWifiOption(@NonNull LockModeCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    // The lock mode from the command is passed through without validation in this class.
    getManager().setWifiOption(command.getLockMode());
    Function1 callback = command.getCallback();
    CommandResultValue result = new CommandResultValue<>(Unit.INSTANCE);
    command.log(result);
    callback.invoke(result);
  }

  public void setRestartFlag(@NonNull PackageNameCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    // The package name from the command goes to the manager unchanged.
    getManager().setRestartFlag(command.getPackageName());
    Function1 callback = command.getCallback();
    CommandResultValue result = new CommandResultValue<>(Unit.INSTANCE);
    command.log(result);
    callback.invoke(result);
  }

  public void setPhotoOption(@NonNull EnabledFlagCommandC command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    getManager().setPhotoOption(command.isEnabled());
    Function1 callback = command.getCallback();
    CommandResultValue result = new CommandResultValue<>(Unit.INSTANCE);
    command.log(result);
    callback.invoke(result);
  }

  public void setWifiInfo(@NonNull WifiConfigCommand command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    Function1 callback = command.getCallback();
    // SSID and BSSID come straight from the command with no null checks in this class. Unlike most
    // setters, the callback is fetched before the manager call.
    getManager().setWifiInfo(command.getSsid(), command.getBssid());
    CommandResultValue result = new CommandResultValue<>(Unit.INSTANCE);
    command.log(result);
    callback.invoke(result);
  }

  public void setBackupEnabled(@NonNull EnabledFlagCommandE command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    getManager().setBackupEnabled(command.isEnabled());
    Function1 callback = command.getCallback();
    CommandResultValue result = new CommandResultValue<>(Unit.INSTANCE);
    command.log(result);
    callback.invoke(result);
  }

  public void setAutoLock(@NonNull PackageNameCommandB command) {
    Intrinsics.checkNotNullParameter(command, "cmd");
    // Same shape as setRestartFlag: the package name goes to a different manager setter, then Unit
    // success is reported.
    getManager().setAutoLock(command.getPackageName());
    Function1 callback = command.getCallback();
    CommandResultValue result = new CommandResultValue<>(Unit.INSTANCE);
    command.log(result);
    callback.invoke(result);
  }

  // Initializes the manager with the stored PDI of the app, once a context is available.
  public final void connectManager() {
    // The name, app ID and context all come from the shared AppConfig holder.
    AppConfig appConfigHolder = AppConfig.AppConfigHolder;
    String name = appConfigHolder.getName();
    String appId = appConfigHolder.getAppId();
    // A missing app ID is treated as a setup error and thrown. A missing context or PDI below only
    // skips initialization.
    if (appId == null) {
      throw new IllegalStateException("App ID is null");
    }

    Context context = appConfigHolder.getContext();
    if (context == null) {
      // Nothing is initialized yet, and a later command will retry, because the listener checks
      // isInitialized() on every call.
      return;
    }
    JSONObject specificPdi = ConnectLogin.getSpecificPdi(appId);
    if (specificPdi == null) {
      // No PDI is stored for this app ID, so the manager stays uninitialized until a later call
      // finds one.
      return;
    }
    Intrinsics.checkNotNullExpressionValue(specificPdi, "getSpecificPdi(appId)");

    // Initialization runs only after the app ID, context and PDI are all present. The config
    // passed in is built from the context and the app name.
    TrustedWifiManager.initialize(context, SharedUtils.createConfig(context, name, true, 0, null), appId, specificPdi, null, new NoOpErrorListener());
  }

}
