/*
 * Defines the fields a telemetry report may carry, binding each to the short key it is written
 * under in JSON and to the Java type its value must have. Constants are grouped by value type, and
 * the prefix of each name repeats that type. A field may also restrict its values to a fixed set;
 * only INTEGER_KEY does so here. matchesValue applies both rules: the value's exact class must
 * equal the declared type, and when a set exists the value must also be in it.
 */
package app.telemetry;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

import app.lambada2.ThreatKeywords;

/**
 * getJsonKey is the only accessor for the key. The value type and the allowed set are read only
 * inside matchesValue.
 */
public enum ReportField
{
	//region JSONArray
	//////////////////
	
	ARRAY_ADDED_COMPONENTS( "added", JSONArray.class ),
	/**
	 * Array-valued fields expect an org.json JSONArray instance exactly, so a List or a JSONArray
	 * subclass fails matchesValue.
	 */
	ARRAY_APP_DISABLED_COMPONENTS( "disabled", JSONArray.class ),
	ARRAY_CERTIFICATES( "certs", JSONArray.class ),
	ARRAY_KEYWORDS( "keywords", JSONArray.class ),
	ARRAY_LAST_FOREGROUND_PACKAGES( "pfg_pkns", JSONArray.class ),
	ARRAY_OTHER_ACCESSIBILITY_SERVICES( "other", JSONArray.class ),
	ARRAY_PERMISSIONS( "perms", JSONArray.class ),
	ARRAY_POSSIBLE_PACKAGE_NAMES( "pos_pkn", JSONArray.class ),
	ARRAY_PREVIOUS_FOREGROUND_PACKAGE_CERT( "pfg_certs", JSONArray.class ),
	ARRAY_REMOVED_COMPONENTS( "removed", JSONArray.class ),
	ARRAY_SERVICES( "services", JSONArray.class ),
	ARRAY_SMS_BODY_MINHASH( "msg_minhash", JSONArray.class ),
	ARRAY_SMS_SENDER_APPS( "sms_senders", JSONArray.class ),
	ARRAY_UI_BUTTONS_TEXT( "buttons_arr", JSONArray.class ),
	ARRAY_UI_RESOURCES( "resources_arr", JSONArray.class ),
	ARRAY_UI_STRINGS( "strings_arr", JSONArray.class ),
	ARRAY_URLS( "urls", JSONArray.class ),
	
	//endregion
	
	//region Boolean
	/////////////////
	
	BOOLEAN_APP_PKN_CONFLICT( "pkn_conflict", Boolean.class ),
	/**
	 * Boolean fields accept boxed Boolean values; a primitive true passed as an Object autoboxes
	 * to Boolean and matches.
	 */
	BOOLEAN_APP_WHITELISTED( "wl", Boolean.class ),
	BOOLEAN_HAS_ACCESSIBILITY_ENABLED( "acc", Boolean.class ),
	BOOLEAN_IS_APP_INSTALLED( "installed", Boolean.class ),
	BOOLEAN_IS_DEFAULT_KEYBOARD( "kb", Boolean.class ),
	BOOLEAN_IS_DEFAULT_LAUNCHER( "home", Boolean.class ),
	BOOLEAN_IS_DEFAULT_SMS_APP( "def_sms", Boolean.class ),
	BOOLEAN_IS_OVERLAY( "is_overlay", Boolean.class ),
	BOOLEAN_IS_SCREEN_ON( "scr", Boolean.class ),
	BOOLEAN_PREVIOUS_APP_DEFAULT_LAUNCHER( "pfg_home", Boolean.class),
	BOOLEAN_SMS_ADDRESS_HAS_ALPHA( "adr_alpha", Boolean.class ),
	BOOLEAN_SYSTEM_APP( "sys_app", Boolean.class ),
	BOOLEAN_TIME_AUTO( "auto", Boolean.class ),
	BOOLEAN_USB_ACCESSORY( "accessory", Boolean.class ),
	BOOLEAN_USB_ADB( "adb", Boolean.class ),
	BOOLEAN_USB_AUDIO_SOURCE( "audio_source", Boolean.class ),
	BOOLEAN_USB_CONFIG_CHANGED( "config_changed", Boolean.class ),
	BOOLEAN_USB_CONFIGURED( "configured", Boolean.class ),
	BOOLEAN_USB_CONN_GADGET( "conn_gadget", Boolean.class ),
	BOOLEAN_USB_CONNECTED( "connected", Boolean.class ),
	BOOLEAN_USB_HOST_CONNECTED( "host_connected", Boolean.class ),
	BOOLEAN_USB_MIDI( "midi", Boolean.class ),
	BOOLEAN_USB_MTP( "mtp", Boolean.class ),
	BOOLEAN_USB_NCM( "ncm", Boolean.class ),
	BOOLEAN_USB_PTP( "ptp", Boolean.class ),
	BOOLEAN_USB_RNDIS( "rndis", Boolean.class ),
	BOOLEAN_USB_UNLOCKED( "unlocked", Boolean.class ),
	
	//endregion
	
	//region Integer
	//////////////
	
	INTEGER_ACCESSIBILITY_WINDOW_TYPE( "winType", Integer.class ),
	INTEGER_ACTION( "action", Integer.class ),
	INTEGER_FALX_SCAN_CODE( "code", Integer.class ),
	INTEGER_FILE_EVENT( "event", Integer.class ),
	INTEGER_FLAGS( "flags", Integer.class ),
	/**
	 * This is the only field built with an allowed-values list. Besides being an Integer, its
	 * value must equal ThreatKeywords.stateNone or ThreatKeywords.stateActive, compared through
	 * equals on the copied HashSet.
	 */
	INTEGER_KEY( "key", Integer.class, Arrays.asList( ThreatKeywords.stateNone, ThreatKeywords.stateActive ) ),
	INTEGER_SMS_ADDRESS_LENGTH( "adr_len", Integer.class ),
	INTEGER_SMS_BODY_LENGTH( "msg_len", Integer.class ),
	INTEGER_SMS_BODY_WORD_COUNT( "msg_wc", Integer.class ),
	INTEGER_SOURCE( "src_int", Integer.class ),
	INTEGER_STATE( "state", Integer.class ),
	INTEGER_STATUS( "status", Integer.class ),
	INTEGER_TEXT_LENGTH( "text_len", Integer.class ),
	INTEGER_TEXT_WORD_COUNT( "text_wc", Integer.class ),
	INTEGER_TITLE_LENGTH( "title_len", Integer.class ),
	INTEGER_TITLE_WORD_COUNT( "title_wc", Integer.class ),
	INTEGER_TYPE( "type", Integer.class ),
	INTEGER_UI_BUTTONS( "buttons", Integer.class ),
	INTEGER_UI_CHECKBOXES( "chkboxes", Integer.class ),
	INTEGER_UI_INPUT_FIELDS( "inputs", Integer.class ),
	INTEGER_UI_KEYWORDS( "keyword_cnt", Integer.class ),
	INTEGER_UI_LINKS( "links", Integer.class ),
	INTEGER_UI_PASSWORD_FIELDS( "pass", Integer.class ),
	INTEGER_UI_RESOURCES( "resources", Integer.class ),
	INTEGER_UI_STRINGS( "strings", Integer.class ),
	INTEGER_UI_PHONE_FIELDS( "phone_cnt", Integer.class ),
	INTEGER_UI_EMAIL_FIELDS( "emails_cnt", Integer.class ),
	INTEGER_UNINSTALL_PROMPT_COUNT( "un_cnt", Integer.class ),
	INTEGER_USB_INTERFACE_CLASS( "interface", Integer.class ),
	INTEGER_USER_PROFILE_HASH( "hash", Integer.class ),
	INTEGER_VIEW_HEIGHT( "h", Integer.class ),
	INTEGER_VIEW_WIDTH( "w", Integer.class ),
	INTEGER_VER_CODE( "ver_code", Integer.class ),
	
	//endregion
	
	//region Long
	/////////////
	
	LONG_DELAY( "delay", Long.class ),
	/**
	 * Long fields reject Integer values even when the number fits, because matchesValue compares
	 * classes and not numeric ranges; 5 must be passed as 5L.
	 */
	LONG_FILE_OPEN_TIME( "open", Long.class ),
	LONG_FIRST_RUN_TIME( "first_run", Long.class ),
	LONG_INSTALL_AGE( "ia", Long.class ),
	LONG_INSTALL_TIME( "it", Long.class ),
	LONG_ORIGINAL_INSTALL_BOOT_COUNT( "inst_boot", Long.class ),
	LONG_ORIGINAL_INSTALL_REAL_TIME( "rit", Long.class ),
	LONG_PREVIOUS_FOREGROUND_PACKAGE_REAL_TIME( "pfg_rt", Long.class ),
	LONG_SMS_BODY_MINHASH_CRC( "msg_minhash_crc", Long.class ),
	LONG_TEXT_CRC( "text_crc", Long.class ),
	LONG_TIME( "time", Long.class ),
	LONG_TIME_AFTER( "after", Long.class ),
	LONG_TIME_BEFORE( "before", Long.class ),
	LONG_TITLE_CRC( "title_crc", Long.class ),
	LONG_TIME_IN_CLEAN_STATE( "cs_time", Long.class ),
	LONG_TIME_SINCE_LAST_FOREGROUND( "lst_fg", Long.class ),
	LONG_TIME_SINCE_LAST_INSTALL_FROM_UNKNOWN_SOURCES_PROMPT( "lst_inst_unk_src",
			Long.class ),
	LONG_TIME_SINCE_NOTIF_DISMISS( "lst_nd", Long.class ),
	LONG_TIME_SINCE_SCREEN_OFF( "lst_scr_off", Long.class ),
	LONG_TIME_SINCE_UNLOCK( "lst_uk", Long.class ),
	LONG_UPDATE_AGE( "ua", Long.class ),
	LONG_UPDATE_TIME( "ut", Long.class ),
	
	//endregion
	
	//region String
	///////////////
	
	STRING_ACCESSIBILITY_LABEL( "accLabel", String.class ),
	STRING_ACTION( "action_str", String.class ),
	STRING_APP( "app", String.class ),
	STRING_APPLICATION_LABEL( "appLabel", String.class ),
	STRING_BUTTON_TEXT( "btn_text", String.class ),
	STRING_CAMERA_ID( "cam_id", String.class ),
	STRING_CLASS_NAME( "cls", String.class ),
	STRING_DATE( "date", String.class ),
	STRING_DESCRIPTION( "desc", String.class ),
	STRING_DEX_MD5( "dex", String.class ),
	STRING_EXPLANATION( "exp", String.class ),
	STRING_FALX_APK_PATH( "path", String.class ),
	STRING_FALX_SCAN_MESSAGE( "message", String.class ),
	STRING_FILE_EXTENSION( "ext", String.class ),
	STRING_FILE_PATH( "fp", String.class ),
	STRING_FOREGROUND_PACKAGE( "fg", String.class ),
	STRING_INSTALL_SOURCE( "is", String.class ),
	/**
	 * Legacy variants keep keys separate from their current counterparts, such as "source" against
	 * "is" and "inst_md5" against "is_md5".
	 */
	STRING_INSTALL_SOURCE_LEGACY( "source", String.class ),
	STRING_INSTALL_SOURCE_MD5( "is_md5", String.class ),
	STRING_INSTALL_SOURCE_MD5_LEGACY( "inst_md5", String.class),
	STRING_LABEL( "label", String.class ),
	STRING_MD5( "md5", String.class ),
	STRING_MESSAGE( "msg", String.class ),
	STRING_MOUNT_POINT( "mp", String.class ),
	STRING_NEW_VALUE( "new", String.class ),
	STRING_OLD_VALUE( "old", String.class ),
	STRING_ORIGINAL_INSTALL_SOURCE( "orig_source", String.class ),
	STRING_PACKAGE_NAME( "pkn", String.class ),
	
	STRING_PREVIOUS_FOREGROUND_PACKAGE_NAME( "pfg_pkn", String.class ),
	STRING_PREVIOUS_FOREGROUND_PACKAGE_MD5( "pfg_md5", String.class ),
	
	STRING_PERMISSION( "perm", String.class ),
	STRING_PROCESS_ID( "pid", String.class ),
	STRING_PROCESS_NAME( "pn", String.class ),
	STRING_SMS_ADDRESS_COUNTRY_CODE( "cc", String.class ),
	STRING_SMS_CARRIER_ID( "carrier_id", String.class ),
	STRING_SMS_CARRIER_NAME( "carrier", String.class ),
	STRING_TEXT( "text", String.class ),
	STRING_TITLE( "title", String.class ),
	STRING_TRANSITION_FROM( "from", String.class ),
	STRING_TYPE( "type_str", String.class ),
	STRING_USB_MANUFACTURER( "manufacturer", String.class ),
	STRING_USB_MODEL( "model", String.class ),
	STRING_VER_NAME( "ver_name", String.class );
	
	//endregion
	
	ReportField( String jsonKey, Class< ? > valueType )
	{
		// Both constructors reject a null key or type at once, so a bad constant fails during enum
		// class initialisation instead of later in matchesValue or getJsonKey.
		Objects.requireNonNull( jsonKey );
		Objects.requireNonNull( valueType );
		
		this.jsonKey = jsonKey;
		this.valueType = valueType;
	}
	
	/**
	 * Used when a field limits its values. A null list behaves like the two-argument form and
	 * leaves allowedValues null, which means any value of the right type passes.
	 */
	ReportField( String jsonKey, Class< ? > valueType, List< ? > allowedValues )
	{
		Objects.requireNonNull( jsonKey );
		Objects.requireNonNull( valueType );
		
		this.jsonKey = jsonKey;
		this.valueType = valueType;
		
		if ( allowedValues != null )
		{
			// Copying into a HashSet drops duplicates and gives constant-time contains checks.
			// Later changes to the caller's list do not affect the field.
			this.allowedValues = new HashSet<>( allowedValues );
		}
	}
	
	/**
	 * @param value value to test if it is a supported value of this ReportField instance
	 * @return true if the field is compatible with provided value
	 */
	@SuppressWarnings( "unused" )
	public boolean matchesValue( Object value )
	{
		// This is exact class equality, not isInstance, so an Integer passed to a Long field
		// returns false here. A null value throws NullPointerException at getClass.
		if ( valueType != value.getClass() )
		{
			return false;
		}
		
		// With no allowed set, the type check alone decides; for example, any Integer passes for
		// INTEGER_FLAGS.
		if ( allowedValues == null )
		{
			return true;
		}
		
		// For INTEGER_KEY, an Integer that equals neither ThreatKeywords constant reaches this
		// line and returns false.
		return allowedValues.contains( value );
	}
	
	/**
	 * Returns the key fixed at construction, for example "pkn" for STRING_PACKAGE_NAME.
	 */
	public String getJsonKey()
	{
		return this.jsonKey;
	}
	
	/**
	 * The short JSON key and the declared value class are both final and non-null after
	 * construction.
	 */
	private final String jsonKey;
	private final Class< ? > valueType;
	
	/**
	 * Null for every field except INTEGER_KEY; matchesValue treats null as no restriction.
	 */
	private HashSet< ? > allowedValues;
}
