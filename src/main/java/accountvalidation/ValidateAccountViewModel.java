/*
 * View model for a dialog that takes a verification code for one account id. The constructor fills
 * the texts, hint and input limits inherited from TextInputViewModel, and each text edit turns the
 * submit button on or off. submit sends the typed code through
 * BreachAccountManager.confirmAccount. On success the chain runs resendCode, which calls
 * setMonitoring(false), then loadAccounts, then showAccounts, which stores the accounts and posts
 * a result event. Any failure in that chain ends in showError, which hides the spinner and shows
 * the formatted message; the side button, wired by bindButton, asks for a new code through
 * submitCode.
 */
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
import app.modules.CommandError;
import app.obdetix.ConsumableEvent;

import accountprivacy.TextInputViewModel;

import com.lantavia.security.material.EditTextWithButton;
import com.ssd.android.vipre.R;

import time.Clock;

import kotlin.Unit;

import leaks.LeakEvent;

import java.util.Collection;
import java.util.List;

public class ValidateAccountViewModel extends TextInputViewModel {

    /**
     * Account id given at construction; it fills the hint and is sent with both the confirmation
     * request and the code request.
     */
    private String inputText2;

    public ValidateAccountViewModel(AccountRepository accountRepository, StringResolver stringProvider, String id) {
        super(accountRepository, stringProvider, null);
        inputText2 = id;

        primaryText.set(this.stringProvider.getStringOrEmpty(R.string.validate_account));
        hint.set(this.stringProvider.formatArgs(R.string.ap_validate_account_dialog_description, inputText2));
        secondaryText.set(this.stringProvider.getStringOrEmpty(R.string.validate));
        errorText.set(this.stringProvider.getStringOrEmpty(R.string.btn_text_nn));
        suffix.set(this.stringProvider.getStringOrEmpty(R.string.ap_validation_account_tip));
        errorVisibility.set(View.VISIBLE);
        title = this.stringProvider.getStringOrEmpty(R.string.validation_code);
        state = 4272;
        // At most six characters, while onTextEdited enables submitting from four, so codes of
        // four to six characters can be sent.
        maxLength = 6;
        inputFilters.set(new InputFilter[]{new ToastHelper.CodeInputFilter()});
        // Submitting stays off until onTextEdited sees enough input.
        enabled.set(false);
    }

    /**
     * These callbacks return Unit so they can be passed as the callback arguments of
     * BreachAccountManager below; each one only forwards to the matching public method.
     */
    private Unit onVerifyError(ActivationError<? extends CommandError> error) {
        showError(error);
        return Unit.INSTANCE;
    }

    private Unit onSubmitDone() {
        hideProgress();
        return Unit.INSTANCE;
    }

    private Unit onSubmitError(ActivationError<? extends CommandError> error) {
        showError(error);
        return Unit.INSTANCE;
    }

    private Unit onAccountsLoaded(List<BreachAccount> accounts) {
        showAccounts(accounts);
        return Unit.INSTANCE;
    }

    private Unit onAccountsError(ActivationError<? extends CommandError> error) {
        showError(error);
        return Unit.INSTANCE;
    }

    private Unit onRefreshSuccess() {
        loadAccounts();
        return Unit.INSTANCE;
    }

    private Unit onRefreshError(ActivationError<? extends CommandError> error) {
        showError(error);
        return Unit.INSTANCE;
    }

    private Unit onResendRequested() {
        resendCode();
        return Unit.INSTANCE;
    }

    /**
     * Reached when the account list loads. It saves the list in the manager, stamps the sync time
     * with the current clock, replaces the report entries with the new list, publishes the
     * repository's accounts sorted, reloads the manager from preferences and then closes the flow.
     */
    public void showAccounts(List<BreachAccount> accounts) {
        BreachAccountManager breachAccountManager = BreachAccountManager.instance;
        breachAccountManager.saveAccounts(accounts);

        ServiceLocator.getPreferences().setAccountsSyncTime(Clock.now());
        ServiceLocator.getReports().clearAccounts();
        ServiceLocator.getReports().addAccounts(accounts);
        breachAccountManager.publishSortedAccounts(repository.getAccounts());
        breachAccountManager.loadFromPreferences();

        showAccountsDone(repository.getAccounts());
    }

    /**
     * Posts a one-shot result event and hides the spinner; on success the flow ends here.
     */
    public void showAccountsDone(Collection<BreachAccount> accounts) {
        result.setValue(new ConsumableEvent<>(new LeakEvent.LeakEventPayload<>(Integer.valueOf(5))));
        loadingVisibility.set(View.GONE);
    }

    public void showError(ActivationError<? extends CommandError> error) {
        loadingVisibility.set(View.GONE);
        hintColor.set(R.color.pastel_red);
        String errorMessage = BreachErrorFormatter.instance.format(error);
        // When the formatter returns null, the hint colour still turns red but the suffix keeps
        // its previous text.
        if (errorMessage != null) {
            suffix.set(errorMessage);

            // Only an ActionError that wraps a CommandError.Standard sets the text input type.
            // This is the opposite of the none type that submitCode sets.
            if (error instanceof ActivationError.ActionError && ((ActivationError.ActionError) error).getError() instanceof CommandError.Standard) {
                inputType.set(R.integer.styleable_text_type);
            }
        }
    }

    /**
     * Requests a new confirmation code for the stored id and clears the field right away, before
     * the request completes. onSubmitDone only hides the spinner, so the none input type set here
     * stays until showError changes it.
     */
    void submitCode(EditText editText) {
        loadingVisibility.set(View.VISIBLE);
        inputType.set(R.integer.styleable_none_type);
        BreachAccountManager.instance.requestConfirmationCode(inputText2, this::onSubmitDone, this::onSubmitError);
        editText.setText("");
    }

    @Override
    public void submit() {
        loadingVisibility.set(View.VISIBLE);
        // Sends the typed code for the stored id. Success continues in onResendRequested, so
        // monitoring is switched off and the accounts are reloaded before the result event is
        // posted.
        BreachAccountManager.instance.confirmAccount(inputText2, inputText, this::onResendRequested, this::onVerifyError);
    }

    @Override
    protected void onTextEdited() {
        // Each edit puts back the tip text and neutral colour, clearing any error shown by
        // showError.
        suffix.set(stringProvider.getStringOrEmpty(R.string.ap_validation_account_tip));
        hintColor.set(R.color.obsidian40);
        // Example: "123" keeps the button disabled, while "1234" enables it.
        enabled.set(inputText.length() >= 4);
    }

    /**
     * The cast assumes the view model bound to the button is a ValidateAccountViewModel; any other
     * subclass throws ClassCastException on click.
     */
    private static void handleButtonClick(TextInputViewModel textInputViewModel, EditTextWithButton editTextWithButton, View view) {
        ValidateAccountViewModel viewModel = (ValidateAccountViewModel) textInputViewModel;
        viewModel.submitCode(editTextWithButton);
    }

    public static void bindButton(EditTextWithButton editTextWithButton, TextInputViewModel textInputViewModel) {
        editTextWithButton.setOnClickButtonListener(view -> handleButtonClick(textInputViewModel, editTextWithButton, view));
    }

    private static Unit noop() {
        return Unit.INSTANCE;
    }

    public void loadAccounts() {
        // The third callback does nothing beyond returning Unit.
        BreachAccountManager.instance.loadAccounts(this::onAccountsLoaded, this::onAccountsError, () -> noop());
    }

    public void resendCode() {
        BreachAccountManager.instance.setMonitoring(false, this::onRefreshSuccess, this::onRefreshError);
    }

    public void hideProgress() {
        loadingVisibility.set(View.GONE);
    }
}
