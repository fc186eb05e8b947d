/*
 * Wraps the anti-theft module behind static calls that each send one AntitheftCommand through
 * PushClient.INSTANCE and pass its CommandResult to a private handler. Query methods allocate a
 * one-element array holding a default and pass a lambda that overwrites it only on a
 * CommandResultValue. They then read the array as soon as send returns, so a query reports the
 * module's answer only if send has run the callback by then, and returns the default otherwise.
 * Setter and action methods do nothing with the result except log it. isAvailable combines three
 * of the queries with the PIN state and the platform version.
 */
package antitheft2;

import android.app.Activity;
import android.os.Build;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import app.applock.AppLockClient;

import app.antitheft2.AntitheftCommand;

import app.modules.CommandResult;

import app.notify.PushClient;

import app.photo.PhotoInfo;

import com.bd.android.shared.AppLog;

import com.lantavia.antitheft.sdk.AntitheftManager;

public class AntiTheftCommands
{
	/**
	 * Log tag passed to every AppLog call in this class.
	 */
	private static final String TAG = "y";

	/**
	 * True only when the device-admin query reports true, a PIN is set or the device runs API 30
	 * (R) or later, and needsPermissions reports false. Evaluation short-circuits: with device
	 * admin off, no GpsStateCommand is sent. Example: admin true, no PIN and SDK 29 gives false
	 * without querying permissions, while the same device on SDK 30 goes on to needsPermissions.
	 */
	public static boolean isAvailable()
	{
		return getDeviceAdminState() && ( AppLockClient.isPinSet() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) && !needsPermissions();
	}

	public static boolean isLockScreenSet()
	{
		// Defaults to TRUE, so when no answer has been stored or the command failed, the lock
		// screen counts as set; Boolean.TRUE.equals below turns a stored null into false.
		final Boolean[] isLockSet = new Boolean[]{Boolean.TRUE};

		PushClient.INSTANCE.send( new AntitheftCommand.StatusCommand(( res ) -> onIsLockScreenSet(isLockSet, res) ));

		return Boolean.TRUE.equals(isLockSet[0]);
	}

	public static boolean isLocateEnabled()
	{
		final Boolean[] isLocateEnabled = new Boolean[]{Boolean.TRUE};

		// The answer comes from a LockStateCommand, whose result onIsLocateEnabled writes into the
		// array.
		PushClient.INSTANCE.send( new AntitheftCommand.LockStateCommand(( res ) -> onIsLocateEnabled(isLocateEnabled, res) ));

		return Boolean.TRUE.equals(isLocateEnabled[0]);
	}

	public static boolean isLocationEnabled()
	{
		final Boolean[] isLocateEnabled = new Boolean[]{Boolean.TRUE};

		// The answer comes from a WipeStateCommand, handled by onIsLocationEnabled.
		PushClient.INSTANCE.send( new AntitheftCommand.WipeStateCommand(( res ) -> onIsLocationEnabled(isLocateEnabled, res) ));

		return Boolean.TRUE.equals(isLocateEnabled[0]);
	}

	public static boolean isLockEnabled()
	{
		final Boolean[] isLockEnabled = new Boolean[]{Boolean.TRUE};

		// The answer comes from an AlarmStateCommand, handled by onIsLockEnabled.
		PushClient.INSTANCE.send( new AntitheftCommand.AlarmStateCommand(( res ) -> onIsLockEnabled(isLockEnabled, res) ));

		return Boolean.TRUE.equals(isLockEnabled[0]);
	}

	public static boolean isWipeEnabled()
	{
		final Boolean[] isWipeEnabled = new Boolean[]{Boolean.TRUE};

		// The answer comes from a SirenStateCommand, handled by onIsWipeEnabled.
		PushClient.INSTANCE.send( new AntitheftCommand.SirenStateCommand(( res ) -> onIsWipeEnabled(isWipeEnabled, res) ));

		return Boolean.TRUE.equals(isWipeEnabled[0]);
	}

	public static boolean needsPermissions()
	{
		// Default TRUE means a missing or failed answer counts as needing permissions, which makes
		// isAvailable report false.
		final Boolean[] needsPermissions = new Boolean[]{Boolean.TRUE};

		PushClient.INSTANCE.send( new AntitheftCommand.GpsStateCommand(( res ) -> onNeedPermissions(needsPermissions, res) ));

		return Boolean.TRUE.equals(needsPermissions[0]);
	}

	public static List<PhotoInfo> getSavedPhotos()
	{
		// Raw List slot seeded with an empty ArrayList, so the caller gets an empty list when no
		// value arrives; on success it holds whatever list the module returned, with element types
		// unchecked.
		final List[] photos = new List[]{new ArrayList()};

		PushClient.INSTANCE.send( new AntitheftCommand.ListCommand(( res ) -> onGetAllSavedPhotos(photos, res) ));

		return photos[0];
	}

	public static boolean getDeviceAdminState()
	{
		// Defaults to TRUE, but on any non-value result the handler replaces it with
		// AntitheftManager's own isActive state, so an error still yields an answer.
		final Boolean[] getDeviceAdminState = new Boolean[]{Boolean.TRUE};

		PushClient.INSTANCE.send( new AntitheftCommand.BooleanCommand(( res ) -> onGetDeviceAdminState(getDeviceAdminState, res) ));

		return Boolean.TRUE.equals(getDeviceAdminState[0]);
	}

	public static List<String> getNeededPermissions()
	{
		// Seeded with an empty list like getSavedPhotos; the returned elements are not checked to
		// be Strings.
		final List[] neededPermissions = new List[]{new ArrayList()};

		PushClient.INSTANCE.send( new AntitheftCommand.StringListCommand(( res ) -> onGetNeededPermissions(neededPermissions, res) ));

		return neededPermissions[0];
	}

	public static boolean getSnapPhotoStatus()
	{
		// The only Boolean query seeded with FALSE, so snap photo counts as off when no answer
		// arrives.
		final Boolean[] status = new Boolean[]{Boolean.FALSE};

		PushClient.INSTANCE.send( new AntitheftCommand.BooleanQueryCommand(( res ) -> onGetSnapPhotoStatus(status, res) ));

		return Boolean.TRUE.equals(status[0]);
	}

	/**
	 * Fire-and-forget: the new value travels in a FlagCommand, and the outcome is only logged by
	 * onSaveLocateState, never reported back to the caller.
	 */
	public static void setLocateEnabled( final boolean isChecked )
	{
		PushClient.INSTANCE.send( new AntitheftCommand.FlagCommand(isChecked, ( res ) -> onSaveLocateState(res) ));
	}

	public static void setLockEnabled( final boolean isChecked )
	{
		// Same pattern with a FlagStateCommand; the outcome is only logged.
		PushClient.INSTANCE.send( new AntitheftCommand.FlagStateCommand(isChecked, ( res ) -> onSaveLockState(res) ));
	}

	public static void saveSettings()
	{
		// Sends a PlainCommand that carries no data; success or failure is only logged.
		PushClient.INSTANCE.send( new AntitheftCommand.PlainCommand(( res ) -> onSaveSettings(res) ));
	}

	public static void setWipeEnabled( final boolean isChecked )
	{
		// Same pattern with a FlagReportCommand handled by onSaveWipeState.
		PushClient.INSTANCE.send( new AntitheftCommand.FlagReportCommand(isChecked, ( res ) -> onSaveWipeState(res) ));
	}

	public static void setSnapPhotoStatus( boolean enabled )
	{
		PushClient.INSTANCE.send( new AntitheftCommand.FlagActionCommand(enabled, ( res ) -> onSetSnapPhotoStatus(res) ));
	}

	public static void setUploadPhotosStatus( final boolean enable )
	{
		// Same pattern with a FlagToggleCommand; errors are logged at warning level.
		PushClient.INSTANCE.send( new AntitheftCommand.FlagToggleCommand(enable, ( res ) -> onSetUploadPhotosStatus(res) ));
	}

	public static void startAlertSound()
	{
		// Sends a ReportCommand; onStartAlertSound only logs the outcome.
		PushClient.INSTANCE.send( new AntitheftCommand.ReportCommand(( res ) -> onStartAlertSound(res) ));
	}

	public static void stopAlertSound()
	{
		// Sends a SnapshotCommand; onStopAlertSound only logs the outcome.
		PushClient.INSTANCE.send( new AntitheftCommand.SnapshotCommand(( res ) -> onStopAlertSound(res) ));
	}

	public static void deleteSavedPhoto( String fileName )
	{
		// The file name is forwarded as given; a failure is only logged as a warning, so the
		// caller cannot tell whether the photo was removed.
		PushClient.INSTANCE.send( new AntitheftCommand.FileCommand(fileName, ( res ) -> onDeleteSavedPhoto(res) ));
	}

	public static void enableDeviceAdmin( Activity activity )
	{
		// The Activity is handed to the module inside the ActivityCommand; the result is only
		// logged.
		PushClient.INSTANCE.send( new AntitheftCommand.ActivityCommand(activity, ( res ) -> onEnableDeviceAdmin(res) ));
	}

	/**
	 * Shared handler shape: a CommandResultValue has its value cast to Boolean and stored in slot
	 * 0, a CommandError is logged and leaves the default, and any other result is ignored. The
	 * handler returns null as its Unit result.
	 */
	private static Unit onIsLockScreenSet( final Boolean[] isLockSet, CommandResult result )
	{
		if( result instanceof CommandResult.CommandResultValue )
		{
			AppLog.v( TAG, "Success: CMD_IS_DEVICE_LOCK_SCREEN_SET" );
			isLockSet[0] = (Boolean) ((CommandResult.CommandResultValue) result).getValue();
		}
		else if( result instanceof CommandResult.CommandError )
		{
			AppLog.v( TAG, "Error: CMD_IS_DEVICE_LOCK_SCREEN_SET error=" + ((CommandResult.CommandError) result).getError() );
		}

		return null;
	}

	private static Unit onIsLocateEnabled( final Boolean[] isLocateEnabled, CommandResult result )
	{
		if( result instanceof CommandResult.CommandResultValue )
		{
			AppLog.v( TAG, "Success: CMD_IS_LOCATE_ENABLED" );
			isLocateEnabled[0] = (Boolean) ((CommandResult.CommandResultValue) result).getValue();
		}
		else if( result instanceof CommandResult.CommandError )
		{
			AppLog.v( TAG, "Error: CMD_IS_LOCATE_ENABLED error=" + ((CommandResult.CommandError) result).getError() );
		}

		return null;
	}

	private static Unit onIsLocationEnabled( final Boolean[] isLocationEnabled, CommandResult result )
	{
		if( result instanceof CommandResult.CommandResultValue )
		{
			AppLog.v( TAG, "Success: CMD_IS_LOCATION_ENABLED" );
			isLocationEnabled[0] = (Boolean) ((CommandResult.CommandResultValue) result).getValue();
		}
		else if( result instanceof CommandResult.CommandError )
		{
			AppLog.v( TAG, "Error: CMD_IS_LOCATION_ENABLED error=" + ((CommandResult.CommandError) result).getError() );
		}

		return null;
	}

	private static Unit onIsLockEnabled( final Boolean[] isLockEnabled, CommandResult result )
	{
		if( result instanceof CommandResult.CommandResultValue )
		{
			AppLog.v( TAG, "Success: CMD_IS_LOCK_ENABLED" );
			isLockEnabled[0] = (Boolean) ((CommandResult.CommandResultValue) result).getValue();
		}
		else if( result instanceof CommandResult.CommandError )
		{
			AppLog.v( TAG, "Error: CMD_IS_LOCK_ENABLED error=" + ((CommandResult.CommandError) result).getError() );
		}

		return null;
	}

	private static Unit onIsWipeEnabled( final Boolean[] isWipeEnabled, CommandResult result )
	{
		if( result instanceof CommandResult.CommandResultValue )
		{
			AppLog.v( TAG, "Success: CMD_IS_WIPE_ENABLED" );
			isWipeEnabled[0] = (Boolean) ((CommandResult.CommandResultValue) result).getValue();
		}
		else if( result instanceof CommandResult.CommandError )
		{
			AppLog.v( TAG, "Error: CMD_IS_WIPE_ENABLED error=" + ((CommandResult.CommandError) result).getError() );
		}

		return null;
	}

	private static Unit onNeedPermissions( final Boolean[] needsPermissions, CommandResult result )
	{
		if( result instanceof CommandResult.CommandResultValue )
		{
			AppLog.v( TAG, "Success: CMD_NEED_PERMISSIONS" );
			needsPermissions[0] = (Boolean) ((CommandResult.CommandResultValue) result).getValue();
		}
		else if( result instanceof CommandResult.CommandError )
		{
			AppLog.v( TAG, "Error: CMD_NEED_PERMISSIONS error=" + ((CommandResult.CommandError) result).getError() );
		}

		return null;
	}

	/**
	 * The returned object replaces the empty default as a raw List; an error is logged at warning
	 * level with only its message, keeping the empty list.
	 */
	private static Unit onGetAllSavedPhotos( final List[] photos, CommandResult result )
	{
		//noinspection unchecked
		if( result instanceof CommandResult.CommandResultValue )
		{
			photos[0] = (List) ((CommandResult.CommandResultValue) result).getValue();
			AppLog.v( TAG, "Success: CMD_GET_ALL_SAVED_PHOTOS " );
		}
		else if( result instanceof CommandResult.CommandError )
		{
			AppLog.w( TAG, "Error CMD_GET_ALL_SAVED_PHOTOS:" + ((CommandResult.CommandError) result).getError().getMessage() );
		}

		return null;
	}

	/**
	 * Unlike the other query handlers, any result that is not a CommandResultValue takes the else
	 * branch, which logs it as a CommandError and then falls back to the SDK.
	 */
	private static Unit onGetDeviceAdminState( final Boolean[] getDeviceAdminState, CommandResult result )
	{
		if( result instanceof CommandResult.CommandResultValue )
		{
			AppLog.v( TAG, "Success: CMD_GET_DEVICE_ADMIN_STATE" );
			getDeviceAdminState[0] = (Boolean) ((CommandResult.CommandResultValue) result).getValue();
		}
		else
		{
			AppLog.v( TAG, "Error: CMD_GET_DEVICE_ADMIN_STATE error=" + ((CommandResult.CommandError) result).getError() );
			// The fallback reads the state directly from AntitheftManager, so after an error
			// isAvailable does not rely on the TRUE default.
			getDeviceAdminState[0] = AntitheftManager.getInstance().isActive();
		}

		return null;
	}

	private static Unit onGetNeededPermissions( final List[] neededPermissions, CommandResult result )
	{
		//noinspection unchecked
		if( result instanceof CommandResult.CommandResultValue )
		{
			AppLog.v( TAG, "Success: CMD_GET_NEEDED_PERMISSIONS" );
			neededPermissions[0] = (List) ((CommandResult.CommandResultValue) result).getValue();
			// Logs the whole permission list for diagnosis.
			AppLog.v( TAG, "Permissions: " + neededPermissions[0] );
		}
		else if( result instanceof CommandResult.CommandError )
		{
			AppLog.v( TAG, "Error: CMD_GET_NEEDED_PERMISSIONS error=" + ((CommandResult.CommandError) result).getError() );
		}

		return null;
	}

	private static Unit onGetSnapPhotoStatus( final Boolean[] status, CommandResult result )
	{
		if( result instanceof CommandResult.CommandResultValue )
		{
			// Stores the Boolean before logging; on error the FALSE default stays.
			status[0] = (Boolean) ((CommandResult.CommandResultValue) result).getValue();
			AppLog.v( TAG, "Success: CMD_GET_SNAP_PHOTO_STATUS " );
		}
		else if( result instanceof CommandResult.CommandError )
		{
			AppLog.w( TAG, "Error CMD_GET_SNAP_PHOTO_STATUS:" + ((CommandResult.CommandError) result).getError().getMessage() );
		}

		return null;
	}

	/**
	 * Write-side handlers like this one only log; the value inside a CommandResultValue is never
	 * read.
	 */
	private static Unit onSaveLocateState( CommandResult result )
	{
		if( result instanceof CommandResult.CommandResultValue )
		{
			AppLog.v( TAG, "Success: CMD_SAVE_LOCATE_STATE" );
		}
		else if( result instanceof CommandResult.CommandError )
		{
			AppLog.v( TAG, "Error: CMD_SAVE_LOCATE_STATE error=" + ((CommandResult.CommandError) result).getError() );
		}

		return null;
	}

	private static Unit onSaveLockState( CommandResult result )
	{
		if( result instanceof CommandResult.CommandResultValue )
		{
			AppLog.v( TAG, "Success: CMD_SAVE_LOCK_STATE" );
		}
		else if( result instanceof CommandResult.CommandError )
		{
			AppLog.v( TAG, "Error: CMD_SAVE_LOCK_STATE error=" + ((CommandResult.CommandError) result).getError() );
		}

		return null;
	}

	private static Unit onSaveSettings( CommandResult result )
	{
		if( result instanceof CommandResult.CommandResultValue )
		{
			AppLog.v( TAG, "Success: CMD_SAVE_SETTINGS" );
		}
		else if( result instanceof CommandResult.CommandError )
		{
			AppLog.v( TAG, "Error: CMD_SAVE_SETTINGS error=" + ((CommandResult.CommandError) result).getError() );
		}

		return null;
	}


	private static Unit onSaveWipeState( CommandResult result )
	{
		if( result instanceof CommandResult.CommandResultValue )
		{
			AppLog.v( TAG, "Success: CMD_SAVE_WIPE_STATE" );
		}
		else if( result instanceof CommandResult.CommandError )
		{
			AppLog.v( TAG, "Error: CMD_SAVE_WIPE_STATE error=" + ((CommandResult.CommandError) result).getError() );
		}

		return null;
	}

	/**
	 * Logs errors at warning level using only the error message, as the photo upload and delete
	 * handlers do.
	 */
	private static Unit onSetSnapPhotoStatus( CommandResult result )
	{
		if( result instanceof CommandResult.CommandResultValue )
		{
			AppLog.v( TAG, "Success: CMD_SET_SNAP_PHOTO_STATUS " );
		}
		else if( result instanceof CommandResult.CommandError )
		{
			AppLog.w( TAG, "Error CMD_SET_SNAP_PHOTO_STATUS:" + ((CommandResult.CommandError) result).getError().getMessage() );
		}

		return null;
	}

	private static Unit onSetUploadPhotosStatus( CommandResult result )
	{
		if( result instanceof CommandResult.CommandResultValue )
		{
			AppLog.v( TAG, "Success: CMD_SET_UPLOAD_PHOTOS_STATUS " );
		}
		else if( result instanceof CommandResult.CommandError )
		{
			AppLog.w( TAG, "Error CMD_SET_UPLOAD_PHOTOS_STATUS:" + ((CommandResult.CommandError) result).getError().getMessage() );
		}

		return null;
	}

	/**
	 * Only logs; the caller of startAlertSound is not told whether the sound started.
	 */
	private static Unit onStartAlertSound( CommandResult result )
	{
		if( result instanceof CommandResult.CommandResultValue )
		{
			AppLog.v( TAG, "Success: CMD_START_ALERT_SOUND" );
		}
		else if( result instanceof CommandResult.CommandError )
		{
			AppLog.v( TAG, "Error: CMD_START_ALERT_SOUND error=" + ((CommandResult.CommandError) result).getError() );
		}

		return null;
	}

	private static Unit onStopAlertSound( CommandResult result )
	{
		if( result instanceof CommandResult.CommandResultValue )
		{
			AppLog.v( TAG, "Success: CMD_STOP_ALERT_SOUND" );
		}
		else if( result instanceof CommandResult.CommandError )
		{
			AppLog.v( TAG, "Error: CMD_STOP_ALERT_SOUND error=" + ((CommandResult.CommandError) result).getError() );
		}

		return null;
	}

	/**
	 * Logs a failed delete as a warning with the error message; nothing is retried.
	 */
	private static Unit onDeleteSavedPhoto( CommandResult result )
	{
		if( result instanceof CommandResult.CommandResultValue )
		{
			AppLog.v( TAG, "Success: CMD_DELETE_SAVED_PHOTO " );
		}
		else if( result instanceof CommandResult.CommandError )
		{
			AppLog.w( TAG, "Error CMD_DELETE_SAVED_PHOTO:" + ((CommandResult.CommandError) result).getError().getMessage() );
		}

		return null;
	}

	/**
	 * Only logs whether the device-admin request succeeded; the current state must be queried
	 * again through getDeviceAdminState.
	 */
	private static Unit onEnableDeviceAdmin( CommandResult result )
	{
		if( result instanceof CommandResult.CommandResultValue )
		{
			AppLog.v( TAG, "Success: CMD_ENABLE_DEVICE_ADMIN" );
		}
		else if( result instanceof CommandResult.CommandError )
		{
			AppLog.v( TAG, "Error: CMD_ENABLE_DEVICE_ADMIN error=" + ((CommandResult.CommandError) result).getError() );
		}

		return null;
	}

}
