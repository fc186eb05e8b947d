/*
 * Shows a dashboard card offering a migration, with a positive button that starts it and a
 * negative button that dismisses it. onCreateView fills the card's texts from the view model and
 * wires both buttons; each click cancels the repository notification, logs an analytics event and
 * hands off to the view model. The view model's state LiveData then drives the buttons and
 * spinner: Loading locks them, Error shows a toast and unlocks them, Success resets the stored
 * migration state and unlocks them. A static focus flag, set through the companion, makes the next
 * created view request focus once.
 */
package migration;

import accessibility.ToastHelper;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import app.cards.CardFragment;
import app.ui.binding.CardDeployBinding;
import app.obdetix.ConsumableEvent;
import com.bd.android.shared.AppLog;
import com.lantavia.security.ec.Analytics;
import com.lantavia.security.material.ScreenNameProvider;
import com.lantavia.security.migrate_to_ts.MigrateToTsRepository;
import com.ssd.android.vipre.R;
import kotlin.jvm.internal.Intrinsics;
import livedata.EventObserver;

public final class MigrateToTsFragment extends CardFragment implements ScreenNameProvider {

    /**
     * Instance-style access to the static key and the focus flag.
     */
    public static final Companion companion = new Companion();

    private static final String fromTrialKey = "is_from_start_ts_trial";
    /**
     * Static, so it is shared by every instance and survives view recreation until onCreateView
     * consumes it.
     */
    private static boolean focusOnResume;
    /**
     * Built once in the constructor, so the same observer instance is registered each time a view
     * is created.
     */
    private final EventObserver<ConsumableEvent<MigrationState>> stateObserver;

    private MigrateToTsViewModel viewModel;
    /**
     * Non-null only between onCreateView and onDestroyView; getBinding enforces this.
     */
    private CardDeployBinding binding;
    private final View.OnClickListener ctaClickListener;

    private static final void onStateChanged(MigrateToTsFragment fragment, ConsumableEvent event) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(event, "event");
        Object obj = event.consume();
        // Any payload other than the three states, including null, falls through to the bare
        // return without touching the UI.
        if (!(obj instanceof MigrationState.Success)) {
            if (obj instanceof MigrationState.Loading) {
                // Transparent text hides the label while the progress view shows, and disabling
                // both buttons keeps a second click from calling onMigrate again.
                fragment.getBinding().positiveBtn.setTextColor(androidx.core.content.ContextCompat.getColor(fragment.requireContext(), R.color.transparent));
                fragment.getBinding().progress.setVisibility(View.VISIBLE);
                fragment.getBinding().negativeBtn.setEnabled(false);
                fragment.getBinding().positiveBtn.setClickable(false);
                return;
            }
            if (obj instanceof MigrationState.Error) {
                ToastHelper.show(fragment.requireContext(), fragment.getString(R.string.migrate_to_ts_toast_error), false, false);
                // Restores the label color and buttons to the same values the Success branch uses,
                // so the user can try again.
                fragment.getBinding().positiveBtn.setTextColor(androidx.core.content.ContextCompat.getColor(fragment.requireContext(), R.color.primary_text_color_white));
                fragment.getBinding().progress.setVisibility(View.GONE);
                fragment.getBinding().negativeBtn.setEnabled(true);
                fragment.getBinding().positiveBtn.setClickable(true);
                return;
            }
            return;
        }
        MigrateToTsRepository migrateToTsRepository = MigrateToTsRepository.INSTANCE;
        Context context = fragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        // Success clears the stored migration state before the card returns to its idle look.
        migrateToTsRepository.resetMigrationState(context);
        fragment.getBinding().positiveBtn.setTextColor(androidx.core.content.ContextCompat.getColor(fragment.requireContext(), R.color.primary_text_color_white));
        fragment.getBinding().progress.setVisibility(View.GONE);
        fragment.getBinding().negativeBtn.setEnabled(true);
        fragment.getBinding().positiveBtn.setClickable(true);
    }

    private static final void onMigrateClicked(MigrateToTsFragment fragment, View it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Only a ready app may start the migration; otherwise the same error toast as a failed
        // migration appears and nothing else happens.
        if (AppLog.isAppReady(fragment.requireContext())) {

            MigrateToTsRepository migrateToTsRepository = MigrateToTsRepository.INSTANCE;
            Context context = fragment.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            // Same cancellation as the negative button, followed by an event labeled with the view
            // model's tracking source and then onMigrate.
            migrateToTsRepository.cancelNotification(context);
            Analytics.getInstance().trackEvent(fragment.viewModel.getTrackingLabel(), "dashboard", fragment.viewModel.getTrackingSource());
            fragment.viewModel.onMigrate();
            return;
        }

        ToastHelper.show(fragment.requireContext(), fragment.getString(R.string.migrate_to_ts_toast_error), false, false);
    }

    public MigrateToTsFragment() {
        MigrateToTsFragment migrateToTsFragment = this;
        // The lambdas capture this instance so the static handlers can reach binding and
        // viewModel.
        this.stateObserver = event -> onStateChanged(migrateToTsFragment, event);
        this.ctaClickListener = view -> onMigrateClicked(migrateToTsFragment, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = CardDeployBinding.inflate(inflater, container, false);
        // Scoped to the fragment rather than its view, so the view model and its state outlive
        // view recreation.
        this.viewModel = new ViewModelProvider(this).get(MigrateToTsViewModel.class);
        getBinding().cardDeployDesc.setText(getString(this.viewModel.getDescRes()));
        getBinding().cardDeployLink.setText(getString(this.viewModel.getLinkTextRes()));
        getBinding().negativeBtn.setVisibility(this.viewModel.getNegativeBtnVisibility());
        Number number = this.viewModel.getNegativeBtnTextRes();
        // A zero resource id means no custom label: 0 becomes null, setText is skipped and the
        // button keeps its layout text.
        if (!(number.intValue() != 0)) {
            number = null;
        }
        if (number != null) {
            getBinding().negativeBtn.setText(getString(number.intValue()));
        }
        MigrateToTsFragment migrateToTsFragment = this;
        getBinding().negativeBtn.setOnClickListener(view -> onNotNowClicked(migrateToTsFragment, view));
        getBinding().positiveBtn.setText(getString(this.viewModel.getPositiveBtnTextRes()));
        getBinding().positiveBtn.setOnClickListener(this.ctaClickListener);
        // Observing with the view lifecycle owner stops updates after onDestroyView, when binding
        // is null and getBinding would throw.
        this.viewModel.getState().observe(getViewLifecycleOwner(), this.stateObserver);
        // One-shot focus request armed through the companion
        if (focusOnResume) {
            getBinding().getRoot().requestFocus();
            // Cleared after use so only the first view created after arming takes focus.
            focusOnResume = false;
        }
        CardView root = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    private static final void onNotNowClicked(MigrateToTsFragment fragment, View it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        MigrateToTsRepository migrateToTsRepository = MigrateToTsRepository.INSTANCE;
        Context context = fragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        migrateToTsRepository.cancelNotification(context);
        // Tracked with a fixed not_now source, unlike the positive button, which uses the view
        // model's source.
        Analytics.getInstance().trackEvent(fragment.viewModel.getTrackingLabel(), "dashboard", "not_now");
        fragment.viewModel.onNotNow();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view hierarchy; anything calling getBinding after this throws.
        this.binding = null;
    }

    public static final String readFromTrialKey() {
        return fromTrialKey;
    }

    public static final void storeFocusOnResume(boolean z) {
        focusOnResume = z;
    }

    /**
     * Throws a NullPointerException when no view exists instead of returning null.
     */
    private final CardDeployBinding getBinding() {
        CardDeployBinding cardDeployBinding = this.binding;
        Intrinsics.checkNotNull(cardDeployBinding);
        return cardDeployBinding;
    }

    @Override
    public String screenName() {
        // Reads viewModel, which is assigned in onCreateView, so it needs a created view first.
        return this.viewModel.getScreenName();
    }


    public static final class Companion {
        public final String getFromTrialKey() {
            return MigrateToTsFragment.readFromTrialKey();
        }

        public final void setFocusOnResume(boolean z) {
            MigrateToTsFragment.storeFocusOnResume(z);
        }

        private Companion() {
        }
    }
}
