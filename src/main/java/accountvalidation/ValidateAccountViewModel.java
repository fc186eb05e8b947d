package accountvalidation;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import accessibility.ToastHelper;

import app.ServiceLocator;
import app.breach.AccountRepository;
import app.breach.BreachAccount;
import app.breach.BreachAccountManager;
import app.breach.BreachErrorFormatter;
import app.cards.StringResolver;
import app.modules.ActivationError;
import app.modules.Feature;
import app.obdetix.ConsumableEvent;

import accountprivacy.TextInputViewModel;

import com.lantavia.security.material.EditTextWithButton;
import com.ssd.android.vipre.R;

import cp.Clock;

import dn.t_2;

import gd.LeakEvent;

import java.util.Collection;
import java.util.List;

public class ValidateAccountViewModel extends TextInputViewModel {

    private String inputText2;

    public ValidateAccountViewModel(AccountRepository accountRepository, StringResolver stringProvider, String id) {
        super(accountRepository, stringProvider, null);
        inputText2 = id;

        primaryText.h(this.stringProvider.getStringOrEmpty(R.string.validate_account));
        hint.h(this.stringProvider.formatArgs(R.string.ap_validate_account_dialog_description, inputText2));
        secondaryText.h(this.stringProvider.getStringOrEmpty(R.string.validate));
        errorText.h(this.stringProvider.getStringOrEmpty(R.string.btn_text_nn));
        suffix.h(this.stringProvider.getStringOrEmpty(R.string.ap_validation_account_tip));
        errorVisibility.h(View.VISIBLE);
        title = this.stringProvider.getStringOrEmpty(R.string.validation_code);
        state = 4272;
        maxLength = 6;
        inputFilters.h(new InputFilter[]{new ToastHelper.CodeInputFilter()});
        // Submit starts disabled. onTextEdited enables it at 4 or more characters, and maxLength
        // caps the input at 6.
        enabled.h(false);
    }

    private t_2 onVerifyError(ActivationError<? extends Feature> error) {
        showError(error);
        return t_2.a;
    }

    private t_2 onSubmitDone() {
        hideProgress();
        return t_2.a;
    }

    private t_2 onSubmitError(ActivationError<? extends Feature> error) {
        showError(error);
        return t_2.a;
    }

    private t_2 onAccountsLoaded(List<BreachAccount> accounts) {
        showAccounts(accounts);
        return t_2.a;
    }

    private t_2 onAccountsError(ActivationError<? extends Feature> error) {
        showError(error);
        return t_2.a;
    }

    private t_2 onRefreshSuccess() {
        loadAccounts();
        return t_2.a;
    }

    private t_2 onRefreshError(ActivationError<? extends Feature> error) {
        showError(error);
        return t_2.a;
    }

    private t_2 onResendRequested() {
        resendCode();
        return t_2.a;
    }

    /**
     * The report accounts are cleared before the new list is added, so entries from an earlier
     * load are not kept alongside it. The published list comes from the repository, not from the
     * argument.
     */
    public void showAccounts(List<BreachAccount> accounts) {
        BreachAccountManager breachAccountManager = BreachAccountManager.instance;
        breachAccountManager.saveAccounts(accounts);

        ServiceLocator.getPreferences().setAccountsSyncTime(Clock.now());
        ServiceLocator.getReports().clearAccounts();
        ServiceLocator.getReports().addAccounts(accounts);
        breachAccountManager.publishSortedAccounts(accountRepository.getAccounts());
        breachAccountManager.loadFromPreferences();

        showAccountsDone(accountRepository.getAccounts());
    }

    public void showAccountsDone(Collection<BreachAccount> accounts) {
        result.p(new ConsumableEvent<>(new LeakEvent.Data<>(Integer.valueOf(5))));
        loadingVisibility.h(View.GONE);
    }

    /**
     * The formatted message replaces the tip only when the formatter returns non-null. Only an
     * ActionError with a Standard feature switches the input type back to text.
     */
    public void showError(ActivationError<? extends Feature> error) {
        loadingVisibility.h(View.GONE);
        hintColor.h(R.color.pastel_red);
        String errorMessage = BreachErrorFormatter.instance.format(error);
        if (errorMessage != null) {
            suffix.h(errorMessage);

            if (error instanceof ActivationError.ActionError && ((ActivationError.ActionError) error).getFeature() instanceof Feature.Standard) {
                inputType.h(R.integer.styleable_text_type);
            }
        }
    }

    void submitCode(EditText editText) {
        loadingVisibility.h(View.VISIBLE);
        // The input type stays none until showError switches it back; onSubmitDone only hides the
        // progress.
        inputType.h(R.integer.styleable_none_type);
        BreachAccountManager.instance.requestConfirmationCode(inputText2, this::onSubmitDone, this::onSubmitError);
        // The field is cleared after the code request is sent.
        editText.setText("");
    }

    @Override
    public void submit() {
        loadingVisibility.h(View.VISIBLE);
        // On success, the chain runs onResendRequested, then resendCode, then
        // setMonitoring(false), then onRefreshSuccess, then loadAccounts, and finally
        // showAccounts.
        BreachAccountManager.instance.confirmAccount(inputText2, inputText, this::onResendRequested, this::onVerifyError);
    }

    @Override
    protected void onTextEdited() {
        // Typing restores the tip and the neutral hint color that showError replaced.
        suffix.h(stringProvider.getStringOrEmpty(R.string.ap_validation_account_tip));
        hintColor.h(R.color.obsidian40);
        enabled.h(inputText.length() >= 4);
    }

    private static void handleButtonClick(TextInputViewModel textInputViewModel, EditTextWithButton editTextWithButton, View view) {
        ValidateAccountViewModel viewModel = (ValidateAccountViewModel) textInputViewModel;
        viewModel.submitCode(editTextWithButton);
    }

    /**
     * The view model passed here must be a ValidateAccountViewModel; the cast in handleButtonClick
     * throws otherwise.
     */
    public static void bindButton(EditTextWithButton editTextWithButton, TextInputViewModel textInputViewModel) {
        editTextWithButton.setOnClickButtonListener(view -> handleButtonClick(textInputViewModel, editTextWithButton, view));
    }

    private static t_2 noop() {
        return t_2.a;
    }

    public void loadAccounts() {
        // The third callback returns without doing anything.
        BreachAccountManager.instance.loadAccounts(this::onAccountsLoaded, this::onAccountsError, () -> noop());
    }

    public void resendCode() {
        BreachAccountManager.instance.setMonitoring(false, this::onRefreshSuccess, this::onRefreshError);
    }

    public void hideProgress() {
        loadingVisibility.h(View.GONE);
    }
}
