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

import en.p_2;

import java.util.List;

import qn.g_2;
import qn.m_2;

import z2.l_2;

/**
 * Dashboard status screen. It binds DeviceStateItem to the layout and shows at most one upsell
 * card, whose id comes from DashboardCardViewModel.
 */
public final class CardsFragment extends Fragment {

    public static final Companion Companion = new Companion((g_2) null);

    private DeviceStateItem viewModel;
    private DashboardCardViewModel dashboardModel;
    /**
     * Built once per fragment, so the same observer instance is registered on every view creation.
     */
    private final l_2<List<String>> cardsObserver;


    public CardsFragment() {
        super();
        CardsFragment self = this;
        cardsObserver = (cards) -> CardsFragment.onCardsChanged(self, cards);
    }

    /**
     * Does nothing when p0() is null, when the layout has no dashboard_upsell_container, or when
     * createCard returns null. The card is placed in the container under its card id as tag.
     */
    private void addCard(String cardId) {
        View view = p0();
        if (view == null) return;

        FrameLayout dashboardUpsellContainer =
                view.findViewById(R.id.dashboard_upsell_container);

        if (dashboardUpsellContainer != null) {
            CardFragment cardFragment = CardFragment.createCard(cardId, 1);
            if (cardFragment != null) {
                m_2.e(cardFragment, "CardFragment.newInstance\u2026                ?: return");

                FragmentManager fm = this.N();
                if (fm != null) {
                    FragmentTransaction ft = fm.q();
                    if (ft != null) {
                        FragmentTransaction replaced = ft.v(R.id.dashboard_upsell_container, cardFragment, cardId);
                        if (replaced != null) {
                            replaced.k();
                        }
                    }
                }
            }
        }
    }

    // Shows a card only when exactly one valid card id is delivered
    private static final void onCardsChanged(CardsFragment fragment, List cards) {
        m_2.f(fragment, "this$0");
        m_2.f(cards, "cards");
        // An empty list, a list of two or more ids, or a single id that fails CardIdValidator
        // shows nothing and leaves any card already shown in place.
        List singleCard = ((cards.size() != 1 || !CardIdValidator.Companion.isValid((String) p_2.U(cards))) ? 0 : 1) != 0
                ? cards
                : null;

        if (singleCard != null) {
            String cardId = (String) p_2.U(singleCard);
            if (cardId != null) {
                fragment.addCard(cardId);
            }
        }
    }

    @Override
    public View R0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_2.f(inflater, "inflater");

        ScanStatusBinding binding = (ScanStatusBinding) DataBindingUtil
                .e(inflater, R.layout.fragment_dashboard_status, container, false);
        Fragment fragment;
        // With no U() fragment, no models are bound and no view is returned.
        if ((fragment = this.U()) != null) {

            // Both models are scoped to the U() fragment, so any other fragment using the same
            // scope gets the same instances.
            this.viewModel = new ViewModelProvider(fragment).a(DeviceStateItem.class);

            this.dashboardModel = new ViewModelProvider(fragment).a(DashboardCardViewModel.class);
            if (viewModel == null) {
                m_2.s("mViewModel");
            }

            binding.setViewModel(viewModel);
            if (dashboardModel == null) {
                m_2.s("mDashboardVM");
            }

            // Registered again on each view creation, with q0() as the lifecycle owner.
            dashboardModel.getCardIds().i(this.q0(), this.cardsObserver);

            return binding.a();
        } else {
            return null;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final Fragment create() {
            return new CardsFragment();
        }

        public Companion(g_2 marker) {
            this();
        }
    }

    /**
     * Same as Companion.create(); returns a new fragment on each call.
     */
    public static final Fragment newInstance() {
        return CardsFragment.Companion.create();
    }
}
