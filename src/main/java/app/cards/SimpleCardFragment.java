package app.cards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ssd.android.vipre.R;

import app.ui.binding.CardBinding;

/**
 * Dashboard card made of an icon, a title, a description and two buttons: the primary button
 * runs the card's action, the secondary one dismisses the card.
 */
public abstract class SimpleCardFragment extends CardFragment {

    protected abstract int getIconRes();

    protected abstract CharSequence getTitle();

    /** Null hides the description. */
    protected abstract CharSequence getDescription();

    protected abstract int getPrimaryLabel();

    protected abstract void onPrimaryAction(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CardBinding binding = CardBinding.inflate(inflater, container, false);
        CharSequence description = getDescription();
        binding.cardIcon.setImageResource(getIconRes());
        binding.cardTitle.setText(getTitle());
        binding.cardDescription.setText(description);
        binding.cardDescription.setVisibility(description == null ? View.GONE : View.VISIBLE);
        binding.primaryButton.setText(getPrimaryLabel());
        binding.primaryButton.setOnClickListener(this::onPrimaryAction);
        binding.secondaryButton.setText(R.string.btn_text_nn);
        binding.secondaryButton.setOnClickListener(v -> handleDismiss(true));
        return binding.getRoot();
    }
}
