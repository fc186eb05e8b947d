package cards.upsell.bdapps;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.BDAppUpsellItemBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Shows the upsell cards of the carousel. A tap on the primary button reports the card with true
 * (an action); a tap on the card or its secondary button reports it with false.
 */
public final class BDAppUpsellAdapter extends RecyclerView.Adapter<BDAppUpsellAdapter.CardViewHolder> {

    private final List<BDAppUpsellCard> cards = new ArrayList<>();
    private final Function2<BDAppUpsellCard, Boolean, Unit> onClick;

    public BDAppUpsellAdapter(List<BDAppUpsellCard> cards, Function2<BDAppUpsellCard, Boolean, Unit> onClick) {
        this.cards.addAll(cards);
        this.onClick = onClick;
    }

    /** Replaces the shown cards. */
    public void updateCards(List<BDAppUpsellCard> newCards) {
        cards.clear();
        cards.addAll(newCards);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(BDAppUpsellItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        BDAppUpsellCard card = cards.get(position);
        BDAppUpsellItemBinding b = holder.binding;
        b.getRoot().setCardBackgroundColor(ContextCompat.getColor(b.getRoot().getContext(), card.getColorRes()));
        b.icon.setImageResource(card.getIconRes());
        b.title.setText(card.getTitleResId());
        b.subtitle.setText(card.getSubtitleResId());
        b.content.setText(card.getContentResId());
        b.contentSizer.setText(card.getLongestContent());
        b.illustration.setImageResource(card.getIllustrationRes());
        b.primaryButton.setText(card.getPrimaryTextRes());
        b.secondaryButton.setText(card.getSecondaryTextRes());
        b.secondaryButton.setVisibility(card.getSecondaryVisibility());
        b.primaryButton.setOnClickListener(v -> onClick.invoke(card, true));
        b.secondaryButton.setOnClickListener(v -> onClick.invoke(card, false));
        b.getRoot().setOnClickListener(v -> onClick.invoke(card, false));
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    static final class CardViewHolder extends RecyclerView.ViewHolder {
        final BDAppUpsellItemBinding binding;

        CardViewHolder(BDAppUpsellItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
