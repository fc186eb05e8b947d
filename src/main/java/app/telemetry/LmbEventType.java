/*
 * Enumerates the telemetry event kinds, each with a fixed integer code, and turns sets of constant
 * names back into sets of events. Codes are grouped by their upper byte, one block per commented
 * category: 0x01xx for global triggers, 0x02xx for notifications, and so on up to 0x0Axx.
 * fromNames resolves names through the enum's own valueOf, and getCode returns the number.
 */
package app.telemetry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import error.reporting.ExceptionReporter;

public enum LmbEventType
{
	/**
	 * LMB_UNKNOWN sits outside the category blocks, with code 0x0001, below the base of every
	 * block.
	 */
	LMB_UNKNOWN( 0x0001 ),
	
	/////////////////////
	// Global Triggers //
	/////////////////////
	
	LMB_GLOBAL_APP_INSTALL( 0x0100 ),
	LMB_GLOBAL_APP_UPDATE( 0x0101 ),
	LMB_GLOBAL_APP_UNINSTALL( 0x0102 ),
	LMB_GLOBAL_SCREEN_TOGGLE( 0x0103 ),
	LMB_GLOBAL_CONN_CHANGE( 0x0104 ),
	LMB_GLOBAL_DEVICE_BOOT( 0x0105 ),
	LMB_GLOBAL_NOTIFICATION( 0x0106 ),
	LMB_GLOBAL_TIME_CHANGED( 0x0107 ),
	LMB_GLOBAL_LANGUAGE_CHANGED( 0x0108 ),
	LMB_GLOBAL_LAMBADA_INIT( 0x0109 ),
	
	/////////////////////////////
	// Notification Triggers   //
	/////////////////////////////
	
	LMB_NOTIF_CREDENTIALS_PROMPT( 0x0200 ),
	LMB_NOTIF_URL( 0x0201 ),
	LMB_NOTIF_QUICK_REMOVE( 0x0202 ),
	
	LMB_NOTIF_FOREGROUND( 0x0203 ),
	LMB_NOTIF_OVERLAY( 0x0204 ),
	LMB_NOTIF_DOWNLOAD_COMPLETE( 0x0205 ),
	
	////////////
	//   USB  //
	////////////
	LMB_USB_DEVICE( 0x0300 ),
	LMB_USB_ACCESSORY( 0x0301 ),
	LMB_USB_STATE( 0x0302 ),
	
	//////////////////
	//     SMS      //
	//////////////////
	LMB_SMS_RECEIVED( 0x0400 ),
	LMB_SMS_SENT( 0x0401 ),
	
	//////////////////////
	// Device State Tag //
	//////////////////////
	LMB_DSTATE_BATTERY( 0x0500 ),
	LMB_DSTATE_PLAYPROTECT( 0x0501 ),
	LMB_DSTATE_ADB( 0x0502 ),
	LMB_DSTATE_AIRPLANE_MODE( 0x0503 ),
	LMB_DSTATE_BLUETOOTH( 0x0504 ),
	LMB_DSTATE_USB_MSTORAGE( 0x0505 ),
	LMB_DSTATE_CAMERA( 0x0506 ),
	
	//////////////////////
	// File System Tags //
	//////////////////////
	LMB_FS_SDCARD( 0x0600 ),
	
	/////////////////////////
	// Permissions Change Tags
	/////////////////////////
	LMB_PERM_DEV_ADMIN( 0x0700 ),
	LMB_PERM_ACCESSIBILITY( 0x0701 ),
	LMB_PERM_OVERLAY( 0x0702 ),
	LMB_PERM_IGNORE_BATTERY_OPTIMIZATIONS( 0x0703 ),
	LMB_PERM_DEFAULT_KEYBOARD( 0x0704 ),
	LMB_PERM_DEFAULT_SMS( 0x0705 ),
	LMB_PERM_DEFAULT_LAUNCHER( 0x0706 ),
	LMB_PERM_NOTIFICATION_ACCESS( 0x0707 ),
	LMB_PERM_MANAGED_PROVISIONING( 0x0708 ),
	LMB_PERM_DEVICE_OWNER( 0x0709 ),
	LMB_PERM_APP( 0x070A ),
	LMB_PERM_USER_PROFILE( 0x070B ),
	LMB_PERM_INSTALL_FROM_UNKNOWN_SOURCES( 0x070C ),
	LMB_PERM_MODIFY_SYSTEM_SETTINGS( 0x070D ),
	LMB_PERM_DEFAULT_PHONE( 0x070E ),
	LMB_PERM_DEFAULT_BROWSER( 0x070F ),
	
	//////////////////////
	// Application Tags //
	//////////////////////
	
	LMB_APP_PROC_STARTED( 0x0800 ),

	LMB_APP_LABEL_CHANGED( 0x0801 ),
	LMB_APP_ICON_CHANGED( 0x0802 ),
	LMB_APP_HIDDEN_APP( 0x0803 ),
	
	
	/////////////////////////
	// Accessibility Tags  //
	/////////////////////////

	LMB_ACC_SCREEN_RECORD_REQUEST( 0x0901 ),
	LMB_ACC_WEBVIEW_LAUNCHED( 0x0902 ),
	LMB_ACC_LOGIN( 0x0903 ),
	LMB_ACC_EULA( 0x0904 ),
	LMB_ACC_PAYMENT( 0x0905 ),
	LMB_ACC_OVERLAY( 0x0906 ),
	LMB_ACC_ADVERTISEMENT( 0x0907 ),
	
	LMB_ACC_ALERT( 0x0908 ),
	LMB_ACC_ALERT_CREDENTIALS_PROMPT( 0x0909 ),
	LMB_ACC_ALERT_PREMIUM_SMS( 0x090a ),
	
	LMB_ACC_ACTIVITY_OBSCURE( 0x090b ),
	
	LMB_ACC_UNINSTALL_PROMPT( 0x090c ),
	LMB_ACC_PERMISSION_PROMPT( 0x090d ),
	LMB_ACC_DEVICE_ADMIN_PROMPT( 0x090e ),
	LMB_ACC_KEY_PRESS( 0x090f ),
	LMB_ACC_SETTINGS_PAGE( 0x0910 ),
	LMB_ACC_UNINSTALL_DEVICE_ADMIN_PROMPT( 0x0911 ),
	LMB_ACC_TOAST( 0x0912 ),
	LMB_ACC_POSSIBLE_LOGIN( 0x0913 ),
	
	//////////////////
	// FALX Engine  //
	//////////////////
	
	LMB_FALX_INFECTED_SCAN( 0x0A00 ),
	
	;
	
	/**
	 * Each constant passes its code here once, at class initialisation. Nothing in the enum checks
	 * that codes are unique, so a new constant must pick a value not yet used in its block.
	 */
	LmbEventType( int code )
	{
		this.code = code;
	}
	
	/**
	 * Converts exact constant names to events; for example {"LMB_SMS_SENT", "bogus"} yields
	 * {LMB_SMS_SENT}. An empty input gives an empty set, while a null evNames throws from the loop
	 * header, which is outside the try.
	 */
	public static Set< LmbEventType > fromNames( Set< String > evNames )
	{
		Set< LmbEventType > events = new HashSet<>();
		
		for ( String evName : evNames )
		{
			try
			{
				// valueOf is case-sensitive. It throws IllegalArgumentException for an unknown
				// name and NullPointerException for a null element, and duplicate names collapse
				// into one entry in the set.
				events.add( valueOf( evName ) );
			}
			catch ( Exception t )
			{
				// Each bad name is reported and skipped instead of aborting the whole conversion,
				// so the result can be smaller than the input.
				ExceptionReporter.report( t );
			}
		}
		
		return events;
	}
	
	private static final HashMap< Integer, String > codeNames = new HashMap<>();
	private static final Object lock = new Object();
	
	/**
	 * Set once by the constructor and read through getCode.
	 */
	private int code;
	
	public int getCode()
	{
		return code;
	}
}
