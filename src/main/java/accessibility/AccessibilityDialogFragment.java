/*
 * Shows a dialog asking the user to turn on accessibility access, with body text and analytics
 * event names chosen by a dialog type string passed as the "dialog_type" argument. Companion.show
 * packs the type into the arguments, onCreate reads it back into dialogType, and onCreateView
 * builds the view, wires both buttons and logs a "shown" event. The enable button opens
 * accessibility settings, while the dismiss button or a cancel only logs and closes. For
 * SCAM_ALERT, both dismissing and cancelling also report status 2 to a ScanStatusViewModel kept in
 * the activity's view model store.
 */
package accessibility;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.sms.scan.ScanStatusViewModel;
import com.squareup.phrase.Phrase;
import app.ui.binding.GeneralPermissionDialogBinding;

import com.lantavia.security.NetworkInfo2;
import com.lantavia.security.ec.Analytics;
import com.ssd.android.vipre.R;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class AccessibilityDialogFragment extends DialogFragment {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = AccessibilityDialogFragment.class.getSimpleName();
    private GeneralPermissionDialogBinding binding;
    /**
     * Default used until onCreate reads the argument; it is kept when the fragment has no
     * arguments.
     */
    private String dialogType = "APP_ANOMALY";
    /**
     * Resolved on the first getViewModel call, not at construction, so the fragment must be
     * attached to an activity by then or requireActivity throws.
     */
    private final Lazy viewModelLazy;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns null only for a null fragment; otherwise the fragment is unused and the new
         * dialog is not tied to it.
         */
        public final AccessibilityDialogFragment create(Fragment fragment) {
            return fragment == null ? null : new AccessibilityDialogFragment();
        }

        public final void show(FragmentManager fragmentManager, Fragment target, String type) {
            AccessibilityDialogFragment dialog;
            Intrinsics.checkNotNullParameter(target, "target");
            Intrinsics.checkNotNullParameter(type, "type");
            // A null manager ends the call quietly with no dialog; a null target or type has
            // already thrown in the checks above.
            if (fragmentManager == null || (dialog = create(target)) == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("dialog_type", type);
            dialog.setArguments(bundle);
            // The tag is the class's simple name, so findFragmentByTag with getTAG() can find a
            // dialog shown this way.
            dialog.show(fragmentManager, AccessibilityDialogFragment.getTAG());
        }
    }

    public AccessibilityDialogFragment() {
        Lazy lazy;
        // view model shared with the hosting activity
        lazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ScanStatusViewModel.class), new ViewModelStoreProvider(this), new CreationExtrasProvider(null, this), new ViewModelFactoryProvider(this));
        this.viewModelLazy = lazy;
    }

    private final String getDialogContent() {
        String content;
        String str = this.dialogType;
        // Only the exact strings APP_ANOMALY and WEB_PROTECTION get their own text; SCAM_ALERT and
        // any other value fall through to the scam alert text, so a mistyped type shows that text
        // rather than failing.
        if (Intrinsics.areEqual(str, "APP_ANOMALY")) {
            // Phrase rejects a key missing from the template, so each of the three string
            // resources must keep the app_name_long placeholder.
            content = Phrase.from(getContext(), R.string.behavioural_detection_accessibility_dialog_content).put("app_name_long", getString(R.string.app_name_long)).format().toString();
        } else if (Intrinsics.areEqual(str, "WEB_PROTECTION")) {
            content = Phrase.from(getContext(), R.string.accessibility_activate_dialog_content).put("app_name_long", getString(R.string.app_name_long)).format().toString();
        } else {
            content = Phrase.from(getContext(), R.string.scam_alert_accessibility_dialog_content).put("app_name_long", getString(R.string.app_name_long)).format().toString();
        }
        return content;
    }

    private static final void onEnableClick(AccessibilityDialogFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Settings open before the event is logged and the dialog closes; getParentFragment is
        // null when the dialog was shown from an activity's own fragment manager.
        NetworkInfo2.openAccessibilitySettings(this$0.getParentFragment(), 0);
        // compiled string switch on the dialog type
        String str = this$0.dialogType;
        int hashCode = str.hashCode();
        // Each hash test is confirmed by equals, so only the exact strings WEB_PROTECTION,
        // APP_ANOMALY and SCAM_ALERT log an event; any other type still opens settings and closes
        // without logging.
        if (hashCode != -252123719) {
            if (hashCode != -16556379) {
                if (hashCode == 14173380 && str.equals("WEB_PROTECTION")) {
                    Analytics.getInstance().logEvent("web_protection_enable_accessibility", "feature_screen", "interacted");
                }
            } else if (str.equals("APP_ANOMALY")) {
                Analytics.getInstance().logEvent("app_anomaly_enable_accessibility", "feature_screen", "interacted");
            }
        } else if (str.equals("SCAM_ALERT")) {
            Analytics.getInstance().logEvent("scam_alert_enable_accessibility", "feature_screen", "interacted");
        }
        // Closing goes through dismiss, not cancel, so onCancel does not run for this button.
        this$0.dismiss();
    }

    private static final void onDismissClick(AccessibilityDialogFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        String str = this$0.dialogType;
        int hashCode = str.hashCode();
        // Same type test as the enable button, logging "dismissed" instead of "interacted".
        if (hashCode != -252123719) {
            if (hashCode != -16556379) {
                if (hashCode == 14173380 && str.equals("WEB_PROTECTION")) {
                    Analytics.getInstance().logEvent("web_protection_enable_accessibility", "feature_screen", "dismissed");
                }
            } else if (str.equals("APP_ANOMALY")) {
                Analytics.getInstance().logEvent("app_anomaly_enable_accessibility", "feature_screen", "dismissed");
            }
        } else if (str.equals("SCAM_ALERT")) {
            Analytics.getInstance().logEvent("scam_alert_enable_accessibility", "feature_screen", "dismissed");
            // dismiss below does not run onCancel, so the status update is made here as well; a
            // button dismiss and a back or outside-touch cancel both end with onStatusChanged(2)
            // for SCAM_ALERT.
            this$0.getViewModel().onStatusChanged(2);
        }
        this$0.dismiss();
    }

    private final GeneralPermissionDialogBinding getBinding() {
        GeneralPermissionDialogBinding generalPermissionDialogBinding = this.binding;
        // Valid only between onCreateView and onDestroyView; outside that window binding is null
        // and this check throws.
        Intrinsics.checkNotNull(generalPermissionDialogBinding);
        return generalPermissionDialogBinding;
    }

    private final String getTitle() {
        String title = getString(R.string.accessibility_access_title);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.accessibility_access_title)");
        return title;
    }

    private final ScanStatusViewModel getViewModel() {
        // The first call resolves the store, extras and factory through the three providers below;
        // later calls return the same instance.
        return (ScanStatusViewModel) this.viewModelLazy.getValue();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onCancel(dialog);
        // Cancel comes from back press or, as enabled in onCreateDialog, a touch outside; other
        // types only close.
        if (Intrinsics.areEqual(this.dialogType, "SCAM_ALERT")) {
            getViewModel().onStatusChanged(2);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, as when the fragment is built other than through show, dialogType
        // keeps its default.
        if (getArguments() == null) {
            return;
        }
        Bundle arguments = getArguments();
        Intrinsics.checkNotNull(arguments);
        // A missing key or a stored null both yield APP_ANOMALY.
        String string = arguments.getString("dialog_type", "APP_ANOMALY");
        Intrinsics.checkNotNullExpressionValue(string, "arguments!!.getString(dialogType, APP_ANOMALY)");
        this.dialogType = string;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        Intrinsics.checkNotNullExpressionValue(onCreateDialog, "super.onCreateDialog(savedInstanceState)");
        // An outside touch cancels the dialog and so reaches onCancel.
        onCreateDialog.setCanceledOnTouchOutside(true);
        if (onCreateDialog.getWindow() != null) {
            Window window = onCreateDialog.getWindow();
            if (window != null) {
                // The transparent window background lets the inflated layout's own background give
                // the dialog its look.
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            return onCreateDialog;
        }
        return onCreateDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated without attaching; the returned root is hosted by the dialog.
        this.binding = GeneralPermissionDialogBinding.inflate(inflater, viewGroup, false);
        getBinding().dialogAccessibilityCommon.helpContentContainer.setFocusable(false);
        getBinding().dialogAccessibilityCommon.dialogTitle.setText(getTitle());
        // Flag 0 is HtmlCompat.FROM_HTML_MODE_LEGACY, so HTML tags in the resource render as
        // styled text.
        getBinding().dialogAccessibilityCommon.contentText.setText(HtmlCompat.fromHtml(getDialogContent(), 0));
        getBinding().dialogAccessibilityCommon.btnPositive.setText(requireContext().getResources().getString(R.string.turn_on_text));
        getBinding().dialogAccessibilityCommon.btnNegative.setText(requireContext().getResources().getString(R.string.btn_text_nn));
        getBinding().dialogAccessibilityCommon.issueDlg.setImageResource(R.drawable.step_off);
        getBinding().dialogAccessibilityCommon.activateDlg.setImageResource(R.drawable.step_on);
        // 8 is View.GONE, so both step images set just above stay hidden and take no space.
        getBinding().dialogAccessibilityCommon.issueDlg.setVisibility(8);
        getBinding().dialogAccessibilityCommon.activateDlg.setVisibility(8);
        getBinding().dialogAccessibilityCommon.btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AccessibilityDialogFragment.onEnableClick(AccessibilityDialogFragment.this, view);
            }
        });
        getBinding().dialogAccessibilityCommon.btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AccessibilityDialogFragment.onDismissClick(AccessibilityDialogFragment.this, view);
            }
        });
        // Runs on every view creation, so a fragment recreated with its view logs "shown" again.
        String str = this.dialogType;
        int hashCode = str.hashCode();
        if (hashCode != -252123719) {
            if (hashCode != -16556379) {
                if (hashCode == 14173380 && str.equals("WEB_PROTECTION")) {
                    Analytics.getInstance().logEvent("web_protection_enable_accessibility", "feature_screen", "shown");
                }
            } else if (str.equals("APP_ANOMALY")) {
                Analytics.getInstance().logEvent("app_anomaly_enable_accessibility", "feature_screen", "shown");
            }
        } else if (str.equals("SCAM_ALERT")) {
            Analytics.getInstance().logEvent("scam_alert_enable_accessibility", "feature_screen", "shown");
        }
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding stops the fragment holding destroyed views and makes any later
        // getBinding call throw.
        this.binding = null;
    }

    /**
     * Supplies the activity's default factory, so ScanStatusViewModel is built the way the
     * activity itself would build it.
     */
    static final class ViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
        final Fragment $this_viewModels;

        public ViewModelFactoryProvider(Fragment fragment) {
            super(0);
            this.$this_viewModels = fragment;
        }

        @Override
        public final ViewModelProvider.Factory invoke() {
            ViewModelProvider.Factory defaultViewModelProviderFactory = this.$this_viewModels.requireActivity().getDefaultViewModelProviderFactory();
            Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");
            return defaultViewModelProviderFactory;
        }
    }

    /**
     * Returns the activity's store, so the view model lives as long as the activity and is shared
     * with anything in it that asks for the same class.
     */
    static final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
        final Fragment $this_viewModels;

        public ViewModelStoreProvider(Fragment fragment) {
            super(0);
            this.$this_viewModels = fragment;
        }

        @Override
        public final ViewModelStore invoke() {
            ViewModelStore store = this.$this_viewModels.requireActivity().getViewModelStore();
            Intrinsics.checkNotNullExpressionValue(store, "requireActivity().viewModelStore");
            return store;
        }
    }

    static final class CreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
        final Function0 $extrasProducer;
        final Fragment $this_viewModels;

        public CreationExtrasProvider(Function0 function0, Fragment fragment) {
            super(0);
            this.$extrasProducer = function0;
            this.$this_viewModels = fragment;
        }

        @Override
        public final CreationExtras invoke() {
            CreationExtras extras;
            Function0 function0 = this.$extrasProducer;
            // The constructor is only ever given a null producer here, so the activity's default
            // creation extras are used.
            if (function0 != null && (extras = (CreationExtras) function0.invoke()) != null) {
                return extras;
            }
            CreationExtras defaultExtras = this.$this_viewModels.requireActivity().getDefaultViewModelCreationExtras();
            Intrinsics.checkNotNullExpressionValue(defaultExtras, "requireActivity().defaultViewModelCreationExtras");
            return defaultExtras;
        }
    }

    public static final String getTAG() {
        return TAG;
    }

    /**
     * Static entry point that forwards to Companion.show for callers that don't reach the
     * companion.
     */
    public static final void show(FragmentManager fragmentManager, Fragment fragment, String str) {
        Companion.show(fragmentManager, fragment, str);
    }
}
