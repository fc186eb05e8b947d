/*
 * Declares the views of a data-bound dialog: a title, content text, an edit field with a button,
 * two action buttons, a progress bar and a help container. It also declares the TextInputViewModel
 * that a concrete subclass binds from. The constructor only stores the views the subclass passes
 * in, and setViewModel is left for that subclass to implement.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lantavia.security.material.EditTextWithButton;

import accountprivacy.TextInputViewModel;

public abstract class DialogBindingBase extends ViewDataBinding {
    public final Button btnNegative;

    public final Button btnPositive;

    public final TextView contentText;

    public final EditTextWithButton customEditText;

    public final TextView dialogTitle;

    public final LinearLayout helpDialog;

    public final ProgressBar progressBar3;

    public final TextView textView5;

    protected TextInputViewModel viewModel;

    /**
     * _localFieldCount goes to ViewDataBinding and sizes the observable slots a subclass may
     * register with updateRegistration.
     */
    protected DialogBindingBase(Object _bindingComponent, View _root, int _localFieldCount, Button btnNegative, Button btnPositive, TextView contentText, EditTextWithButton customEditText, TextView dialogTitle, LinearLayout helpDialog, ProgressBar progressBar3, TextView textView5) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.contentText = contentText;
        this.customEditText = customEditText;
        this.dialogTitle = dialogTitle;
        this.helpDialog = helpDialog;
        this.progressBar3 = progressBar3;
        this.textView5 = textView5;
    }

    public abstract void setViewModel(TextInputViewModel viewModel);
}
