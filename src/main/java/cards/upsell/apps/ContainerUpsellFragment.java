package cards.upsell.apps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.cards.CardFragment;
import cards.upsell.bdapps.BDAppUpsellFragment;

/**
 * Card that holds the carousel of the vendor's other apps (BDAppUpsellFragment) as a child
 * fragment, passing it the same card arguments.
 */
public final class ContainerUpsellFragment extends CardFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(View.generateViewId());
        frame.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            BDAppUpsellFragment carousel = new BDAppUpsellFragment();
            carousel.setArguments(getArguments() != null ? new Bundle(getArguments()) : null);
            getChildFragmentManager().beginTransaction()
                    .replace(view.getId(), carousel)
                    .commit();
        }
    }
}
