/*
 * Abstract data-binding base that holds one text view plus two variables, contentModel and
 * actionModel, for subclasses to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import app.model.ActionListener;
import app.model.BindableState;

public abstract class OfferBaseBinding extends ViewDataBinding {

    // variables
    protected ActionListener contentModel;
    protected BindableState actionModel;
    // views
    public final TextView offerMonthlyBtn;

    /**
     * Passes the observed-field count up to ViewDataBinding and keeps the monthly offer view.
     */
    protected OfferBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
                               , TextView btnOfferMonthly) {
        super(_bindingComponent, _root, _localFieldCount);
        this.offerMonthlyBtn = btnOfferMonthly;
    }
}
