/*
 * Shows an overlay that promotes a separate app and records analytics for it. onCreate logs
 * "shown" and onDestroy logs "dismissed" through trackEvent, which takes the source from the
 * "source" argument or falls back to "upsell_carousel". onCreateView inflates the binding.
 * onActivityCreated runs after it and fills the title and first step with the company name, wires
 * the close and store buttons, and scrolls the overlay to its end. The binding exists only between
 * onCreateView and onDestroyView, so every getBinding call must fall inside that window.
 */
package app.upsell.pwdmanager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.binding.CentralUpsellOverlayBinding;
import app.ui2.StatusBarFragment;
import com.squareup.phrase.Phrase;

import com.lantavia.security.AppConfig;
import com.lantavia.security.ec.Analytics;

import cards.upsell.bdapps.AppListItem;

import kotlin.jvm.internal.Intrinsics;

public final class CentralUpsellFragment extends StatusBarFragment {
    /**
     * Set in onCreateView and cleared in onDestroyView; it is null at any other time.
     */
    private CentralUpsellOverlayBinding binding;

    /**
     * Removes its own listener first, so further taps during dismissal cannot call onBackPressed
     * again. When the fragment is detached and getActivity returns null, nothing else happens.
     */
    private static final void onCloseClicked(CentralUpsellFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getBinding().closeButton.setOnClickListener(null);
        ComponentActivity activity = this$0.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Opens the app named by AppConfig.CENTRAL_APP_PACKAGE_NAME and passes the literal
     * "upsell_carousel_overlay" as the third argument.
     */
    private static final void onUpsellClicked(CentralUpsellFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Context requireContext = this$0.requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        String CENTRAL_APP_PACKAGE_NAME = AppConfig.CENTRAL_APP_PACKAGE_NAME;
        Intrinsics.checkNotNullExpressionValue(CENTRAL_APP_PACKAGE_NAME, "CENTRAL_APP_PACKAGE_NAME");
        AppListItem.openApp(requireContext, CENTRAL_APP_PACKAGE_NAME, "upsell_carousel_overlay");
    }

    /**
     * Scrolls the overlay vertically to the y value of its own bottom edge. It is posted from
     * onActivityCreated, so it runs after the current layout work.
     */
    private static final void scrollToBottom(CentralUpsellFragment this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getBinding().scrollOverlay.scrollTo(0, this$0.getBinding().scrollOverlay.getBottom());
    }

    /**
     * Sends the category "upsell_carousel_overlay_central", then the source, then the action. A
     * missing arguments bundle or a missing "source" key gives "upsell_carousel". A key that is
     * present but holds null makes checkNotNull throw.
     */
    private final void trackEvent(String action) {
        boolean containsKey;
        String source;
        Bundle arguments = getArguments();
        if (arguments == null) {
            containsKey = false;
        } else {
            containsKey = arguments.containsKey("source");
        }
        if (containsKey) {
            Bundle arguments2 = getArguments();
            Intrinsics.checkNotNull(arguments2);
            String string = arguments2.getString("source");
            Intrinsics.checkNotNull(string);
            source = string;
        } else {
            source = "upsell_carousel";
        }
        Analytics.getInstance().trackEvent("upsell_carousel_overlay_central", source, action);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView textView = getBinding().title;
        Context requireContext = requireContext();
        int CENTRAL_UPSELL_BD_APP_OVERLAY_TITLE = com.ssd.android.vipre.R.string.upsell_bd_app_central_overlay_title;
        // Phrase replaces the company_name placeholder in the title resource with the company_name
        // string before formatting.
        CharSequence build = Phrase.from(requireContext, CENTRAL_UPSELL_BD_APP_OVERLAY_TITLE).put("company_name", getString(com.ssd.android.vipre.R.string.company_name)).format();
        textView.setText(build.toString());
        TextView textView2 = getBinding().stepOne;
        Context requireContext2 = requireContext();
        int CENTRAL_UPSELL_BD_APP_OVERLAY_DESC_1 = com.ssd.android.vipre.R.string.upsell_bd_app_central_overlay_desc_1;
        CharSequence build2 = Phrase.from(requireContext2, CENTRAL_UPSELL_BD_APP_OVERLAY_DESC_1).put("company_name", getString(com.ssd.android.vipre.R.string.company_name)).format();
        textView2.setText(build2.toString());
        getBinding().closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CentralUpsellFragment.onCloseClicked(CentralUpsellFragment.this, view);
            }
        });
        getBinding().gplayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CentralUpsellFragment.onUpsellClicked(CentralUpsellFragment.this, view);
            }
        });
        // Posted rather than called directly, so the scroll runs on a later turn of the view's
        // message queue, after the current layout.
        getBinding().scrollOverlay.post(new Runnable() {
            @Override
            public final void run() {
                CentralUpsellFragment.scrollToBottom(CentralUpsellFragment.this);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged from onCreate and paired with "dismissed" in onDestroy, so the pair follows the
        // fragment's life rather than each recreation of its view.
        trackEvent("shown");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = CentralUpsellOverlayBinding.inflate(inflater, container, false);
        CoordinatorLayout root = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public String getScreenTitle() {
        return "CENTRAL_UPSELL_OVERLAY";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        trackEvent("dismissed");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment holds no views once they are destroyed, since a fragment can
        // outlive its view.
        this.binding = null;
    }

    /**
     * Throws NullPointerException through checkNotNull when called outside the onCreateView to
     * onDestroyView window.
     */
    private final CentralUpsellOverlayBinding getBinding() {
        CentralUpsellOverlayBinding centralUpsellOverlayBinding = this.binding;
        Intrinsics.checkNotNull(centralUpsellOverlayBinding);
        return centralUpsellOverlayBinding;
    }
}
