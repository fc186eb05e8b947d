/*
 * Declares the views of one upsell product card: a title, recommended and save labels, three
 * content lines, full and new prices with their descriptions, a buy button, and the sections and
 * guideline that lay them out. It also declares the PromoCardViewModel a subclass binds from. The
 * constructor stores each view it is given, and setViewModel is left abstract. IpmCardsBinding
 * casts three included cards to this type and sets the same model on each of them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.lantavia.security.material.cards.upsell.PromoCardViewModel;
import com.google.android.material.card.MaterialCardView;

public abstract class UpsellProductBindingBase extends ViewDataBinding {
    public final AppCompatButton buyButton;

    public final TextView cardContentItem1;

    public final TextView cardContentItem2;

    public final TextView cardContentItem3;

    public final MaterialCardView cardSubscription;

    public final TextView fullPrice;

    public final Guideline halfSeparator;

    public final LinearLayout itemSection;

    public final TextView newPrice;

    public final TextView newPriceDesc;

    public final LinearLayout priceSection;

    public final TextView priceYearlyDesc;

    public final TextView productTitle;

    public final TextView recommended;

    public final TextView save;

    public final LinearLayout titleSection;

    /**
     * Protected so the concrete card binding can read it while binding.
     */
    protected PromoCardViewModel viewModel;

    /**
     * _localFieldCount is passed to ViewDataBinding and sizes the observable slots the subclass
     * can register. The view arguments are stored in the same order they are declared.
     */
    protected UpsellProductBindingBase(Object _bindingComponent, View _root, int _localFieldCount, AppCompatButton buyButton, TextView cardContentItem1, TextView cardContentItem2, TextView cardContentItem3, MaterialCardView cardSubscription, TextView fullPrice, Guideline halfSeparator, LinearLayout itemSection, TextView newPrice, TextView newPriceDesc, LinearLayout priceSection, TextView priceYearlyDesc, TextView productTitle, TextView recommended, TextView save, LinearLayout titleSection) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buyButton = buyButton;
        this.cardContentItem1 = cardContentItem1;
        this.cardContentItem2 = cardContentItem2;
        this.cardContentItem3 = cardContentItem3;
        this.cardSubscription = cardSubscription;
        this.fullPrice = fullPrice;
        this.halfSeparator = halfSeparator;
        this.itemSection = itemSection;
        this.newPrice = newPrice;
        this.newPriceDesc = newPriceDesc;
        this.priceSection = priceSection;
        this.priceYearlyDesc = priceYearlyDesc;
        this.productTitle = productTitle;
        this.recommended = recommended;
        this.save = save;
        this.titleSection = titleSection;
    }

    public abstract void setViewModel(PromoCardViewModel viewModel);


}
