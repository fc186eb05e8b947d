/*
 * Shows an upsell screen whose layout is bound to a fragment-scoped DipViewModel, and reacts to
 * the one-shot events that model emits. A learn-more event opens a URL built from the app config
 * and logs analytics, and a close event sends a back press to the host activity. Showing the view
 * and destroying the fragment are logged too. The companion's create decides whether a new
 * instance is needed by looking for a fragment tagged "DIP".
 */
package ui.dip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.DipUpsellBinding;
import app.ui2.BaseToolbarFragment;
import app.ui2.StatusBarFragment;

import com.lantavia.security.AppConfig;
import com.lantavia.security.NetworkInfo2;
import com.lantavia.security.ec.Analytics;
import com.ssd.android.vipre.R;

import app.obdetix.ConsumableEvent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.Observer;

public final class DipUpsellFragment extends StatusBarFragment {
    /**
     * Built once per fragment in the initializer, so the same observer object is registered each
     * time a view is created.
     */
    private final Observer<ConsumableEvent<DipViewModel.DipEvent>> eventObserver;
    public static final Companion companion = new Companion(null);
    private DipViewModel viewModel;

    {
        final DipUpsellFragment dipUpsellFragment = this;
        eventObserver = event -> handleEvent(dipUpsellFragment, event);
    }

    /**
     * Static with the fragment passed in, since the lambda forwards the instance it captured. The
     * event is compared against the two singleton event objects.
     */
    private static void handleEvent(DipUpsellFragment dipUpsellFragment, ConsumableEvent<DipViewModel.DipEvent> consumableEvent) {
        DipViewModel.DipEvent dipEvent;
        Intrinsics.checkNotNullParameter(dipUpsellFragment, "this$0");
        Intrinsics.checkNotNullParameter(consumableEvent, "event");
        // an event that was already handled is ignored
        if (consumableEvent.isHandled()) {
            consumableEvent = null;
        }
        // An event whose content is null also ends here without any action.
        if (consumableEvent == null || (dipEvent = (DipViewModel.DipEvent) consumableEvent.consume()) == null) {
            return;
        }
        if (Intrinsics.areEqual(dipEvent, DipViewModel.DipEvent.LearnMore.instance)) {
            dipUpsellFragment.openLearnMore();
        } else if (Intrinsics.areEqual(dipEvent, DipViewModel.DipEvent.Close.instance)) {
            ComponentActivity activity = dipUpsellFragment.getActivity();
            // With no activity the close request is dropped.
            if (activity == null) {
                return;
            }
            activity.onBackPressed();
        }
    }

    /**
     * Does nothing and logs nothing when the fragment has no context or no intent can be built for
     * the URL.
     */
    private final void openLearnMore() {
        Intent createIntent;
        Context context = getContext();
        if (context == null || (createIntent = NetworkInfo2.createIntent(context, AppConfig.getDipUrlEncoded())) == null) {
            return;
        }
        context.startActivity(createIntent);
        Analytics.getInstance().logEvent("learn_more", "dip", null, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_dip_upsell, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logged when the fragment itself is destroyed, not when its view is torn down.
        Analytics.getInstance().logEvent("closed", "dip", null, null, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Scoped to this fragment, so the model and its last event outlive any single view.
        DipViewModel model = new ViewModelProvider(this).get(DipViewModel.class);
        this.viewModel = model;
        DipViewModel dipViewModel = null;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            model = null;
        }
        // Tied to the view lifecycle, so the observer is removed with the view. LiveData hands its
        // latest value to each new observer, which is why handled events must be skipped.
        model.getEvents().observe(getViewLifecycleOwner(), this.eventObserver);
        DipUpsellBinding inflate = DipUpsellBinding.inflate(view);
        DipViewModel dipViewModel2 = this.viewModel;
        if (dipViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        } else {
            dipViewModel = dipViewModel2;
        }
        inflate.setViewModel(dipViewModel);
        // Lets LiveData-backed expressions in the layout update while the view is alive.
        inflate.setLifecycleOwner(getViewLifecycleOwner());
        Analytics.getInstance().logEvent("show", "dip", null, null, null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A non-null bundle always yields a new fragment with those arguments. Otherwise a new one
         * is made only if no fragment tagged "DIP" exists, and null means one is already present.
         */
        public final BaseToolbarFragment create(Bundle bundle, FragmentManager fragmentManager) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Fragment fragment = fragmentManager.findFragmentByTag("DIP");
            if (bundle != null) {
                DipUpsellFragment dipUpsellFragment = new DipUpsellFragment();
                dipUpsellFragment.setArguments(bundle);
                return dipUpsellFragment;
            } else if (fragment == null) {
                return new DipUpsellFragment();
            } else {
                return null;
            }
        }
    }

    public static final BaseToolbarFragment newInstance(Bundle bundle, FragmentManager fragmentManager) {
        return companion.create(bundle, fragmentManager);
    }

    @Override
    public String getScreenTitle() {
        return "DIP";
    }
}
