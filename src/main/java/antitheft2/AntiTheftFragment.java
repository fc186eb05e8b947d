/*
 * Screen for the anti-theft settings: switches for snap photo, remote locate, lock, wipe and (from
 * Android 11) settings protection, plus a map preview of the device location and a scream test.
 * onCreate reads launch arguments for analytics and calls refreshSettingsState(), which copies
 * state from AntiTheftCommands, PushClient and KeyguardManager into the public fields. updateUi()
 * runs that refresh again and then sets all five switches silently from those fields. Switch and
 * click handlers first call configCardIfNeeded(), which opens the single configure dialog when
 * needsConfiguration() reports missing setup, and setDialogFlags() stores preference flags just
 * before such a dialog opens. The locate button starts LocationProvider tracking and loads the map
 * asynchronously; the first fix goes into the static lastLocation, and updateMapMarker() draws it
 * once onMapReady() has stored the map.
 */
package antitheft2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantavia.antitheft.sdk.LocationProvider;
import com.lantavia.security.AlarmReceiver;
import com.lantavia.security.AppConfig;
import com.lantavia.security.NetworkInfo2;
import com.lantavia.security.PasswordManager;
import com.lantavia.security.antitheft.ShowMessageActivity;
import com.lantavia.security.applock.AppLockHelper;
import com.lantavia.security.ec.Analytics;
import com.lantavia.security.ui.BDSwitchCompat;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ssd.android.vipre.R;

import java.util.Objects;

import anim.ViewAnimator;
import app.ServiceLocator;
import app.applock.AppLockClient;
import app.cards.CardFragment;
import com.squareup.phrase.Phrase;
import labels.StateLabels;
import notifications.NotificationHelper;
import app.notify.PushClient;
import permissions.PermissionCompat;
import tracking.ScreenTracker;
import app.ui2.BaseToolbarFragment;
import app.ui2.PermissionDialog;

public class AntiTheftFragment extends BaseToolbarFragment implements PermissionCompat.PermissionResultCallback, LocationProvider.LocationListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private final boolean
            enabledByDefault = true, visibleByDefault = true, activeByDefault = true, allowedByDefault = true;

    /**
     * Request code shared by the camera rationale dialog's result (onActivityResult) and the
     * system permission prompt (onRequestPermissionsResult).
     */
    private static final int REQUEST_PREEMPTIVE_CAMERA = 101;
    /**
     * In onActivityResult, results with this code and with 5674 only trigger updateUi().
     */
    private static final int REQUEST_PASS = 103;

    // Settings state, refreshed by refreshSettingsState().
    public boolean locationEnabled = false, locateEnabled = false;
    public boolean
            lockEnabled = false;
    public boolean wipeEnabled = false, deviceAdminState = false;
    public boolean
            pushRegistered = false;
    /**
     * True on Android 11 and newer when the keyguard reports no secure lock; always false on older
     * releases, so the lock warning never shows there.
     */
    public boolean deviceLockMissing = false;

    private boolean cameraPermissionPending = false;
    /**
     * Computed once in onCreate and passed to setDialogFlags when onResume opens the configure
     * dialog for a setup that is not available.
     */
    private boolean needSnapPhotoDialog = false;

    private Button locateButton = null;
    private BDSwitchCompat snapPhotoSwitch = null;
    private BDSwitchCompat geolocateSwitch = null, lockSwitch = null, wipeSwitch = null, protectSettingsSwitch = null;
    private TextView locationErrorText = null, locateDescription = null, deviceLockNotConfigured = null;
    private LinearLayout protectSettingsSection = null;
    private TextView protectSettingsDescription = null;
    private View cardPlaceholder = null;
    /**
     * Static, so the last fix outlives this fragment and a later instance can draw it as soon as
     * its map is ready.
     */
    private static Location lastLocation;
    /**
     * Set to the class name in onCreate and used as the child-fragment tag of the promo card.
     */
    private String screenTag;
    private KeyguardManager keyguardManager;
    /**
     * Set when the camera rationale dialog is shown and cleared after every permission result, so
     * a following system denial does not open a second, descriptive dialog.
     */
    private boolean permissionDialogShown;

    private final String logtag = "AntitheftFragment";
    private GoogleMap mapAPI = null;
    private View gMapView = null;
    /**
     * Null until the locate button is first used; onDestroy only unregisters when it was created.
     */
    private LocationProvider antiTheftSdk = null;
    /**
     * Built in onCreate with the child fragment manager and handed to each switch through
     * attachGuard.
     */
    private ModuleGuard cardHelper;

    /**
     * Returns true and opens the configure dialog with both launch flags cleared when setup is
     * incomplete; callers then skip their own action.
     */
    private boolean configCardIfNeeded() {
        if (needsConfiguration()) {
            setDialogFlags(false, false);
            showConfigureDialog();
            return true;
        }
        return false;
    }

    /**
     * Shows the explanatory dialog targeted at this fragment when the platform says a rationale is
     * due; otherwise asks the system directly, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            PermissionDialog.showWithTarget(getFragmentManager(), R.string.perm_camera_content, 0, false, REQUEST_PREEMPTIVE_CAMERA, this);
            permissionDialogShown = true;
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PREEMPTIVE_CAMERA);
        }
    }

    /**
     * Keeps at most one card under the anchor tag: the same card is detached and reattached to
     * redraw it, a different one is removed and replaced in the same transaction, and "CARD_NONE"
     * removes any card and hides the placeholder.
     */
    private void displayPrivacyProAdCard(String anchor, String cardId) {
        FragmentManager fragmentManager = getChildFragmentManager();
        CardFragment cardFragment = (CardFragment) fragmentManager.findFragmentByTag(anchor);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (!cardId.equals("CARD_NONE")) {
            if (cardFragment != null) {
                // is the same card?
                if (cardId.equals(cardFragment.getCardId())) {
                    transaction.detach(cardFragment);
                    transaction.attach(cardFragment).commit();
                    cardPlaceholder.setVisibility(View.VISIBLE);
                    return;
                }
                // remove the different card
                transaction.remove(cardFragment);
            }
            transaction.add(R.id.card_placeholder_web, CardFragment.createCard(cardId, 2), anchor)
                    .commit();
            cardPlaceholder.setVisibility(View.VISIBLE);
        } else {
            if (cardFragment != null)
                fragmentManager.beginTransaction().remove(cardFragment).commit();
            cardPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * Below Android 11 the result is true unless permissions, push registration and device admin
     * are all in place and an app-lock PIN is set. For example, with all three ready but no PIN,
     * needsConfig starts false, isAppLockAvailable is false and the result is true. From Android
     * 11 on, the PIN is not consulted.
     */
    private boolean needsConfiguration() {
        boolean needsConfig = AntiTheftCommands.needsPermissions() || !pushRegistered || !deviceAdminState;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Below Android 11 an app lock PIN is required as well
            boolean isAppLockAvailable = !needsConfig && AppLockClient.isPinSet();
            needsConfig = !isAppLockAvailable;
        }
        return needsConfig;
    }

    /**
     * Reads every flag from its source on each call, so the fields are only as fresh as the last
     * updateUi() or onCreate().
     */
    private void refreshSettingsState() {
        deviceAdminState = AntiTheftCommands.getDeviceAdminState();
        pushRegistered = PushClient.INSTANCE.isRegistered();
        locationEnabled = AntiTheftCommands.isLocationEnabled();
        locateEnabled = AntiTheftCommands.isLocateEnabled();
        lockEnabled = AntiTheftCommands.isLockEnabled();
        wipeEnabled = AntiTheftCommands.isWipeEnabled();
        deviceLockMissing = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !keyguardManager.isDeviceSecure();
    }


    /**
     * Stops the scroll view from taking drags over the map preview. Down and move disallow
     * interception and return false, so the event is not consumed here. Up allows interception
     * again and consumes the event.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupMapTouchForwarder(View root) {
        ScrollView scrollView = root.findViewById(R.id.scroll_view_web_controls);
        ImageView btnTransparentImage = root.findViewById(R.id.preview_locate_transparent_image);

        btnTransparentImage.setOnTouchListener((v, event) -> {
            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    return false;

                case MotionEvent.ACTION_MOVE:
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    return false;

                case MotionEvent.ACTION_UP:
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    return true;

                default:
                    return true;
            }
        });
    }

    /**
     * For the camera request, a result code of -1 goes on to the system permission prompt, and any
     * other code turns the snap-photo switch back off.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PREEMPTIVE_CAMERA:
                if (-1 == resultCode)
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PREEMPTIVE_CAMERA);
                else
                    snapPhotoSwitch.setCheckedSilent(false);
                break;
            case REQUEST_PASS:
            case 5674:
                updateUi();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Returns a new fragment carrying the bundle whenever a bundle is given, and a new bare
     * fragment when none is given and none is tagged "ANTITHEFT". It returns null when a tagged
     * one already exists, so callers must handle null.
     */
    public static BaseToolbarFragment create(Bundle bundle, FragmentManager fragmentManager) {
        BaseToolbarFragment destination = (BaseToolbarFragment) fragmentManager.findFragmentByTag("ANTITHEFT");
        if (bundle != null) {
            destination = new AntiTheftFragment();
            destination.setArguments(bundle);
        } else if (destination == null) {
            destination = new AntiTheftFragment();
        } else {
            destination = null;
        }
        return destination;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default analytics source, overwritten by the "source" argument or by the snap-photo
        // notification flag.
        String source = "menu";
        ScreenTracker.trackScreen("antitheft", null);

        cardHelper = new ModuleGuard(getChildFragmentManager());
        keyguardManager = (KeyguardManager) requireContext().getSystemService(Context.KEYGUARD_SERVICE);
        screenTag = getClass().getName();
        // Needs a front camera, plus snap photo being off or lacking camera permission.
        needSnapPhotoDialog = (!AntiTheftCommands.getSnapPhotoStatus() || !NetworkInfo2.hasCameraPermission())
                && AppLockHelper.INSTANCE.hasFrontCamera();

        Bundle extras = getArguments();
        if (extras != null) {
            if (extras.containsKey("source")) {
                source = extras.getString("source");
                // Arguments survive fragment recreation, so removing the consumed keys keeps the
                // source and the notification events from being reported again.
                extras.remove("source");
            }
        }

        if (extras != null && extras.getBoolean("START_FROM_NOTIFICATION", false)) {
            Analytics.getInstance().sendNotificationInteraction("anti_theft", "snap_photo_notification", "interacted", false);
            Bundle bundle = new Bundle();
            bundle.putString("unlock_source", "unlock_device");
            FirebaseAnalytics.getInstance(requireContext()).logEvent("snap_notification_clicked", bundle);
            source = "snap_photo_notification";
            ServiceLocator.getPreferences().onNotificationOpened();
            extras.remove("START_FROM_NOTIFICATION");
        }

        if (extras != null && extras.getBoolean("START_FROM_AT_NOT_CONFIG_NOTIF", false)) {
            Analytics.getInstance().sendNotificationInteraction("anti_theft", "notification_anti_theft_not_activated", "interacted", false);
            ServiceLocator.getPreferences().onNotificationOpened();
            ServiceLocator.getPreferences().onConfigureNotificationOpened();
            extras.remove("START_FROM_AT_NOT_CONFIG_NOTIF");
        }

        // Only the first creation reports the view; a restored fragment has saved state and skips
        // it.
        if (savedInstanceState == null) {
            Analytics.getInstance().sendEvent("anti_theft", "view", source);
        }

        // Fills the state fields before any view exists, so onResume and the handlers see current
        // values.
        refreshSettingsState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.antitheft_fragment, container, false);

        cardPlaceholder = root.findViewById(R.id.card_placeholder_web);

        snapPhotoSwitch = root.findViewById(R.id.web_sphoto_button);
        geolocateSwitch = root.findViewById(R.id.web_geolocate_button);
        lockSwitch = root.findViewById(R.id.web_lock_button);
        wipeSwitch = root.findViewById(R.id.web_wipe_button);
        protectSettingsSwitch = root.findViewById(R.id.protect_settings_button);

        protectSettingsSection = root.findViewById(R.id.protect_settings_section);
        protectSettingsDescription = root.findViewById(R.id.preview_protect_settings);
        CharSequence htmlContent = Phrase.from(requireContext(), R.string.activate_protect_settings_desc)
                .put("company_name", getString(R.string.company_name)).format();
        protectSettingsDescription.setText(htmlContent);

        snapPhotoSwitch.setOnCheckedChangeListener(this);
        geolocateSwitch.setOnCheckedChangeListener(this);
        lockSwitch.setOnCheckedChangeListener(this);
        wipeSwitch.setOnCheckedChangeListener(this);

        // Settings protection is hidden below Android 11 and gets no listener there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            protectSettingsSwitch.setVisibility(View.GONE);
            protectSettingsDescription.setVisibility(View.GONE);
            protectSettingsSection.setVisibility(View.GONE);
        } else {
            protectSettingsSwitch.setOnCheckedChangeListener(this);
        }

        // Snap photo is guarded here only when it is already on; updateUi attaches the guard later
        // if it is turned on.
        if (AntiTheftCommands.getSnapPhotoStatus()) {
            snapPhotoSwitch.attachGuard(cardHelper, false, 524288);
        }
        geolocateSwitch.attachGuard(cardHelper, false, 64);
        lockSwitch.attachGuard(cardHelper, false, 256);
        wipeSwitch.attachGuard(cardHelper, false, 128);
        protectSettingsSwitch.attachGuard(cardHelper, true, 1984);

        gMapView = root.findViewById(R.id.preview_map_content);
        locationErrorText = root.findViewById(R.id.settings_geolocate_status_error);
        locateDescription = root.findViewById(R.id.remoteLocateDesc);
        deviceLockNotConfigured = root.findViewById(R.id.device_lock_not_configured);
        deviceLockNotConfigured.setOnClickListener(this);

        ((Button) root.findViewById(R.id.preview_scream_button)).setOnClickListener(this);
        locateButton = root.findViewById(R.id.locate_button);
        locateButton.setOnClickListener(this);


        if (AppLockHelper.INSTANCE.hasFrontCamera()) {
            root.findViewById(R.id.snapPhotoTitle).setVisibility(View.VISIBLE);
            root.findViewById(R.id.snapPhotoDesc).setVisibility(View.VISIBLE);
            root.findViewById(R.id.sphoto_separator).setVisibility(View.VISIBLE);
        }

        // The app option text is inserted only when a central app package name is configured;
        // otherwise the placeholder gets an empty string.
        String webControlsAppText = "";
        if (AppConfig.CENTRAL_APP_PACKAGE_NAME.length() > 0) {
            webControlsAppText = getString(R.string.web_control_description_app_option);
        }

        CharSequence message = Phrase.from(requireContext(), R.string.web_control_description)
                .put("central_url", AppConfig.CENTRAL_URL)
                .put("central_url_long", AppConfig.getCentralUrlEncoded())
                .put("or_central_app_option", webControlsAppText)
                .format();

        TextView description = root.findViewById(R.id.webControlDesc);
        // The formatted phrase is parsed as HTML and given LinkMovementMethod so its links can be
        // tapped.
        description.setText(Html.fromHtml(message.toString()));
        description.setMovementMethod(LinkMovementMethod.getInstance());
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The provider comes from LocationProvider.getInstance and can outlive the fragment, so
        // the listener is removed here.
        if (antiTheftSdk != null) {
            antiTheftSdk.removeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the dialog checks below, so deviceLockMissing reflects the current keyguard
        // state.
        updateUi();

        setToolbar(R.string.antitheft_title, R.string.antitheft_subtitle, R.drawable.antitheft_green);
        PasswordManager pm = ServiceLocator.getPreferences();

        if (cameraPermissionPending && NetworkInfo2.hasCameraPermission()) {
            cameraPermissionPending = false;
        }

        // When anti-theft is available, it is marked as activated, the alarm is refreshed and
        // notification 1601 is cancelled.
        if (AntiTheftCommands.isAvailable()) {
            pm.setAntitheftActivated(true);
            AlarmReceiver.refresh(requireContext());
            NotificationHelper.cancel(1601, requireContext());
        }

        // A setup that is not available always opens the configure dialog. An available one opens
        // it with only the snap-photo flag, until the preferences record that dialog as shown.
        if (!AntiTheftCommands.isAvailable()) {
            setDialogFlags(deviceLockMissing, needSnapPhotoDialog);
            showConfigureDialog();
        } else {
            if (!pm.isSnapPhotoDialogShown()) {
                setDialogFlags(false, true);
                showConfigureDialog();
            }
        }
    }

    @Override
    public void onLocationFix2(Location location) {
        // Null fixes are ignored and leave the listener registered.
        if (null == location) {
            return;
        }

        lastLocation = location;

        // unregister listener, we have the last known fix
        antiTheftSdk.removeListener(this);

        // The map update is posted with runOnUiThread because map calls belong on the UI thread;
        // with no activity, the fix is only stored.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> updateMapMarker());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton switchView, boolean isChecked) {
        // Incomplete setup reverts the toggle silently and skips saving it.
        if (configCardIfNeeded()) {
            ((BDSwitchCompat) switchView).setCheckedSilent(false);
            return;
        }

        switch (switchView.getId()) {
            case R.id.web_sphoto_button:
                // Turning snap photo on without camera permission only requests the permission;
                // the status is saved in onRequestPermissionsResult after a grant.
                if (isChecked && !NetworkInfo2.hasCameraPermission()) {
                    requestCameraPermission();
                } else {
                    // Analytics gets the new value and the previously stored value before the
                    // store is updated.
                    Analytics.getInstance().sendSettingChange("anti_theft", "anti_theft_snap_photo", StateLabels.of(isChecked), StateLabels.of(AntiTheftCommands.getSnapPhotoStatus()));
                    AntiTheftCommands.setSnapPhotoStatus(isChecked);
                }
                break;
            case R.id.web_geolocate_button:
                Analytics.getInstance().sendSettingChange("anti_theft", "anti_theft_remote_locate_device", StateLabels.of(isChecked), StateLabels.of(AntiTheftCommands.isLocateEnabled()));
                AntiTheftCommands.setLocateEnabled(isChecked);
                updateUi();
                break;
            case R.id.web_lock_button:
                if (isChecked) {
                    // Enabling lock without a secure device lock opens the configure dialog
                    // instead of saving. The updateUi() that follows turns the switch back off,
                    // because deviceLockMissing is still true.
                    if (deviceLockMissing) {
                        setDialogFlags(deviceLockMissing, false);
                        showConfigureDialog();
                    } else {
                        Analytics.getInstance().sendSettingChange("anti_theft", "anti_theft_remote_lock_device", StateLabels.of(isChecked), StateLabels.of(AntiTheftCommands.isLockEnabled()));
                        AntiTheftCommands.setLockEnabled(isChecked);
                    }
                } else {
                    Analytics.getInstance().sendSettingChange("anti_theft", "anti_theft_remote_lock_device", StateLabels.of(isChecked), StateLabels.of(AntiTheftCommands.isLockEnabled()));
                    AntiTheftCommands.setLockEnabled(isChecked);
                }
                updateUi();
                break;
            case R.id.web_wipe_button:
                Analytics.getInstance().sendSettingChange("anti_theft", "anti_theft_remote_wipe_device", StateLabels.of(isChecked), StateLabels.of(AntiTheftCommands.isWipeEnabled()));
                AntiTheftCommands.setWipeEnabled(isChecked);
                updateUi();
                break;
            case R.id.protect_settings_button:
                // Both launch flags are cleared before the dialog opens. Without a PIN, only the
                // request flag is reset and protection stays off; with a PIN, protection is
                // enabled and recorded.
                if (isChecked) {
                    ServiceLocator.getPreferences().setLaunchDeviceLockIfSet(false);
                    ServiceLocator.getPreferences().setLaunchSphotoIfSet(false);
                    if (!AppLockClient.isPinSet()) {
                        ServiceLocator.getPreferences().setProtectSettingsRequested(false);
                    } else {
                        Analytics.getInstance().sendSettingChange("anti_theft", "anti_theft_protect_settings_device", "ON", "OFF");
                        ServiceLocator.getPreferences().setProtectSettingsEnabled(true);
                    }

                    showConfigureDialog();
                } else {
                    Analytics.getInstance().sendSettingChange("anti_theft", "anti_theft_protect_settings_device", "OFF", "ON");
                    ServiceLocator.getPreferences().setProtectSettingsEnabled(false);
                }
                updateUi();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Same setup check as the switches, so every button is ignored until configuration is
        // complete.
        if (configCardIfNeeded()) return;

        switch (view.getId()) {
            case R.id.device_lock_not_configured:
                if (deviceLockMissing) {
                    setDialogFlags(deviceLockMissing, false);
                    showConfigureDialog();
                }
                break;
            case R.id.locate_button:
                Analytics.getInstance().sendInteraction("anti_theft", "locate_device");
                // When remote locate is on but system location is off, the button opens location
                // settings instead; NO_HISTORY keeps that screen off the back stack.
                if (locateEnabled && !locationEnabled) {
                    Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    locationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivityForResult(locationIntent, 9);
                } else {
                    // Map loading is asynchronous; onMapReady stores the map and draws any fix
                    // already received.
                    if (NetworkInfo2.isMapAvailable(getActivity())) {
                        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.preview_locate_map))
                                .getMapAsync(controller -> onMapReady(controller));
                    }
                    initAntiTheftSdk();
                    View locateSection = Objects.requireNonNull(getView()).findViewById(R.id.preview_locate);
                    // The touch forwarder and the first marker draw happen only while the section
                    // is still hidden. The button is hidden afterwards, so this path normally runs
                    // once per view.
                    if (!locateSection.isShown()) {
                        setupMapTouchForwarder(getView());
                        updateMapMarker();
                    }
                    ViewAnimator.reveal(locateSection, getActivity());
                    locateButton.setVisibility(View.GONE);
                }
                break;
            case R.id.preview_scream_button:
                Analytics.getInstance().sendInteraction("anti_theft", "scream_test");
                // Scream test: opens ShowMessageActivity with sound on, marked as a demo and kept
                // out of recents.
                Intent screamIntent = new Intent(getActivity(), ShowMessageActivity.class);
                screamIntent.putExtra("sound", true);
                screamIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                screamIntent.putExtra("source", "demo");
                startActivity(screamIntent);
                break;
        }
    }


    private void showConfigureDialog() {
        // guard to allow only one instance of the configure dialog
        if (getChildFragmentManager().findFragmentByTag("configure_at_dialog") != null) return;

        ConfigureAtDialog dialog = new ConfigureAtDialog();
        if (dialog.isAdded()) return;

        dialog.show(getChildFragmentManager(), "configure_at_dialog");
    }

    /**
     * Registers the listener before starting tracking, so the first fix reaches onLocationFix2.
     */
    private void initAntiTheftSdk() {
        antiTheftSdk = LocationProvider.getInstance(requireContext());
        antiTheftSdk.addListener(this);
        antiTheftSdk.startTracking();
    }

    /**
     * Moves the map to the most recent location fix and pins it, or marks the map
     * as still waiting when there is no fix so far.
     */
    protected void updateMapMarker() {
        if (mapAPI == null) {
            // map not ready yet
            return;
        }

        // Clearing first means each call leaves at most one pin on the map.
        mapAPI.clear();

        // When permissions are missing, the map is left cleared and the my-location layer is not
        // touched.
        if (AntiTheftCommands.needsPermissions()) {
            return;
        }

        if (lastLocation != null) {
            mapAPI.setMyLocationEnabled(false);
            LatLng location = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

            mapAPI.addMarker(new MarkerOptions().position(location)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin)));

            // Zooms to level 15 and animates the camera over 3000 ms.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, 15.0F);
            mapAPI.animateCamera(cameraUpdate, 3000, null);

        } else {
            // no location received yet
            mapAPI.setMyLocationEnabled(true);
        }
    }

    /**
     * Keeps the ready map and applies its initial setup.
     *
     * @param map Map object.
     */
    private void onMapReady(GoogleMap map) {
        // Until this runs, updateMapMarker() returns at once, so a fix that arrives earlier is
        // drawn here.
        mapAPI = map;
        map.clear();
        mapAPI.setMapType(1);
        mapAPI.getUiSettings().setMyLocationButtonEnabled(false);
        updateMapMarker();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes, and empty result arrays, go straight to the flag reset at the end.
        if (requestCode == REQUEST_PREEMPTIVE_CAMERA
                && permissions.length > 0 && grantResults.length > 0) {
            // If request is cancelled, the result arrays are empty.
            boolean showRationale = grantResults[0] == PackageManager.PERMISSION_DENIED
                    && !shouldShowRequestPermissionRationale(permissions[0]);

            // A denial with no rationale due means the system will not prompt again. A descriptive
            // dialog explains this, unless the rationale dialog already ran in this flow.
            if (showRationale && !permissionDialogShown) {
                PermissionDialog.show(getFragmentManager(),
                        R.string.perm_camera_descriptive_content,
                        R.string.perm_camera_toast,
                        true,
                        requestCode);
            }

            // A denial reverts the switch; a grant stores the status and the permission flag and
            // reports the change.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED)
                snapPhotoSwitch.setCheckedSilent(false);
            else {
                AntiTheftCommands.setSnapPhotoStatus(true);
                NetworkInfo2.setCameraPermissionGranted(true);
                Analytics.getInstance().sendSettingChange("anti_theft", "anti_theft_snap_photo", "ON", StateLabels.of(AntiTheftCommands.getSnapPhotoStatus()) + "_no_permissions");
            }
        }
        // Reset after every result, whatever the request code.
        permissionDialogShown = false;
    }

    /**
     * Stores two preference flags; callers set them just before showConfigureDialog(), so they
     * match the dialog about to open.
     */
    public void setDialogFlags(Boolean launchDeviceLockIfSet, Boolean launchSphotoIfSet) {
        ServiceLocator.getPreferences().setLaunchDeviceLockIfSet(launchDeviceLockIfSet);
        ServiceLocator.getPreferences().setLaunchSphotoIfSet(launchSphotoIfSet);
    }

    /**
     * Reads the state again, then drives every switch through setCheckedSilent: all off while
     * setup is incomplete, otherwise the stored values with the extra conditions below.
     */
    protected void updateUi() {
        refreshSettingsState();
        displayPrivacyProAdCard(this.screenTag, getPrivacyProAdCardId());

        if (needsConfiguration()) {
            snapPhotoSwitch.setCheckedSilent(false);
            geolocateSwitch.setCheckedSilent(false);
            lockSwitch.setCheckedSilent(false);
            wipeSwitch.setCheckedSilent(false);
            protectSettingsSwitch.setCheckedSilent(false);
        } else {
            // Snap photo shows as on only with both the stored status and camera permission.
            snapPhotoSwitch.setCheckedSilent(AntiTheftCommands.getSnapPhotoStatus() && NetworkInfo2.hasCameraPermission());
            if (!AntiTheftCommands.needsPermissions()) {
                geolocateSwitch.setCheckedSilent(locateEnabled);
            } else {
                geolocateSwitch.setCheckedSilent(false);
            }
            lockSwitch.setCheckedSilent(lockEnabled);

            // A missing device lock overrides the stored lock value and shows the warning, which
            // opens the configure dialog when tapped.
            if (deviceLockMissing) {
                lockSwitch.setCheckedSilent(false);
                deviceLockNotConfigured.setVisibility(View.VISIBLE);
            } else {
                deviceLockNotConfigured.setVisibility(View.GONE);
            }
            wipeSwitch.setCheckedSilent(wipeEnabled);
            protectSettingsSwitch.setCheckedSilent(ServiceLocator.getPreferences().isProtectSettingsEnabled());
        }

        // System location state picks the locate text, button label and map visibility; the check
        // after this hides the map anyway when maps are unavailable.
        if (locationEnabled) {
            locationErrorText.setVisibility(View.GONE);
            locateDescription.setVisibility(View.VISIBLE);
            locateButton.setText(R.string.locate_now);
            gMapView.setVisibility(View.VISIBLE);
        } else {
            locationErrorText.setVisibility(View.VISIBLE);
            locateDescription.setVisibility(View.GONE);
            locateButton.setText(R.string.preview_locate_btn_activate_location);
            gMapView.setVisibility(View.GONE);
        }

        if (!NetworkInfo2.isMapAvailable(getActivity())) {
            gMapView.setVisibility(View.GONE);
        }

        // Attaches the snap-photo guard once the status is on, covering the case onCreateView
        // skipped.
        if (AntiTheftCommands.getSnapPhotoStatus()) {
            snapPhotoSwitch.attachGuard(cardHelper, false, 524288);
        }

        TextView crossPromoSmall = (TextView) findView(R.id.central_promo_banner_small);
        // The small promo banner is shown, and reported as shown, on each updateUi() call where
        // this check passes.
        if ((getActivity() != null) && NetworkInfo2.shouldShowCentralBanner(getActivity())) {
            crossPromoSmall.setTag("anti_theft");
            crossPromoSmall.setVisibility(View.VISIBLE);
            Analytics.getInstance().sendBannerEvent("central_banner", "anti_theft", "shown");
        } else {
            crossPromoSmall.setVisibility(View.GONE);
        }
    }

    /**
     * The snap-photo app-lock card appears only when saved photos exist.
     */
    private String getPrivacyProAdCardId() {
        if (!AntiTheftCommands.getSavedPhotos().isEmpty()) {
            return "CARD_SNAP_PHOTO_APPLOCK";
        }
        return "CARD_NONE";
    }

    @Override
    public String getScreenTitle() {
        // The same string that create() looks up as a fragment tag.
        return "ANTITHEFT";
    }
}
