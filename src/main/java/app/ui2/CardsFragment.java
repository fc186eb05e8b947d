/*
 * Shows the dashboard status, and at most one card, inside a parent fragment. onCreateView
 * inflates the status binding and takes two view models scoped to the parent fragment: the
 * device-state model feeds the binding, and card ids from the dashboard model are observed for the
 * lifetime of this view. Each time the ids change, onCardsChanged accepts only a single valid id
 * and addCard places the matching CardFragment into the upsell container.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.cardid.CardIdValidator;
import app.cards.CardFragment;
import app.dashboard.card.DashboardCardViewModel;
import app.ui.binding.ScanStatusBinding;

import com.ssd.android.vipre.R;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.Observer;

public final class CardsFragment extends Fragment {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    private DeviceStateItem viewModel;
    private DashboardCardViewModel dashboardModel;
    /**
     * Created in the constructor, so the same observer instance is reused each time the view is
     * recreated.
     */
    private final Observer<List<String>> cardsObserver;


    public CardsFragment() {
        super();
        CardsFragment self = this;
        cardsObserver = (cards) -> CardsFragment.onCardsChanged(self, cards);
    }

    /**
     * Silently skips when there is no view, the layout has no upsell container or no card fragment
     * exists for the id. Otherwise the container's contents are replaced through the parent
     * fragment manager, tagged with the card id.
     */
    private void addCard(String cardId) {
        View view = getView();
        if (view == null) return;

        FrameLayout dashboardUpsellContainer =
                view.findViewById(R.id.dashboard_upsell_container);

        if (dashboardUpsellContainer != null) {
            CardFragment cardFragment = CardFragment.createCard(cardId, 1);
            if (cardFragment != null) {
                Intrinsics.checkNotNullExpressionValue(cardFragment, "CardFragment.newInstance\u2026                ?: return");

                FragmentManager fm = this.getParentFragmentManager();
                if (fm != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    if (ft != null) {
                        FragmentTransaction replaced = ft.replace(R.id.dashboard_upsell_container, cardFragment, cardId);
                        if (replaced != null) {
                            replaced.commit();
                        }
                    }
                }
            }
        }
    }

    // Shows a card only when exactly one valid card id is delivered
    private static final void onCardsChanged(CardsFragment fragment, List cards) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(cards, "cards");
        // The list passes only with size 1 and a valid first id. ["a", "b"] gives null, as does a
        // single id that CardIdValidator rejects, so no card is added in either case.
        List singleCard = ((cards.size() != 1 || !CardIdValidator.Companion.isValid((String) CollectionsKt.first(cards))) ? 0 : 1) != 0
                ? cards
                : null;

        if (singleCard != null) {
            String cardId = (String) CollectionsKt.first(singleCard);
            if (cardId != null) {
                fragment.addCard(cardId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        ScanStatusBinding binding = (ScanStatusBinding) DataBindingUtil
                .inflate(inflater, R.layout.fragment_dashboard_status, container, false);
        Fragment fragment;
        // The view models come from the parent fragment's scope, so they are shared with the
        // parent and with any sibling that uses the same scope.
        if ((fragment = this.getParentFragment()) != null) {

            this.viewModel = new ViewModelProvider(fragment).get(DeviceStateItem.class);

            this.dashboardModel = new ViewModelProvider(fragment).get(DashboardCardViewModel.class);
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            }

            binding.setViewModel(viewModel);
            if (dashboardModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDashboardVM");
            }

            // Bound to the view lifecycle, so observation stops when the view is destroyed and
            // starts again with a fresh view.
            dashboardModel.getCardIds().observe(this.getViewLifecycleOwner(), this.cardsObserver);

            return binding.getRoot();
        } else {
            // Without a parent fragment no view is created and no view model is obtained.
            return null;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final Fragment create() {
            return new CardsFragment();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Static entry point that delegates to the companion, which creates an instance with no
     * arguments.
     */
    public static final Fragment newInstance() {
        return CardsFragment.Companion.create();
    }
}
