/*
 * Holds the display state for one email-related privacy screen: strings that a subclass fills in,
 * data-binding observables for the error text and for progress and content visibility, and a
 * one-shot stream of integer event codes. The click handlers reset the error text and post a code.
 * onAccountsLoaded and onError end a pending operation by hiding progress; the first then posts
 * another code and the second shows a formatted message. Subclasses must implement load and
 * isResolvable, and they may override the click handlers.
 */
package accountprivacy;

import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.breach.BreachAccount;
import app.breach.BreachErrorFormatter;
import app.cards.StringResolver;
import app.modules.ActivationError;
import app.modules.CommandError;
import app.obdetix.ConsumableEvent;
import util.ActivityLauncher;
import livedata.LiveEvent;

import java.util.Collection;

public abstract class EmailViewModel extends ViewModel {
    /**
     * The constructor sets email; the other string fields stay null until a subclass assigns them.
     */
    protected String email;
    protected String statusText, buttonText;
    protected String description;

    private ObservableField<String> errorMessage = new ObservableField<>();
    /**
     * Progress starts hidden and content starts shown. Only the completion callbacks here hide
     * progress again, so a subclass that shows progress relies on onAccountsLoaded or onError
     * being called.
     */
    protected ObservableInt progressVisibility = new ObservableInt(View.GONE);
    protected ObservableInt contentVisibility = new ObservableInt(View.VISIBLE);

    protected StringResolver stringProvider;
    protected LiveEvent<ConsumableEvent<Integer>> action = new LiveEvent<>();
    protected String title;
    protected String content;

    public EmailViewModel(StringResolver stringProvider, String email) {
        this.stringProvider = ActivityLauncher.checkNotNull(stringProvider, "StringProvider object can't be null");
        this.email = email;
    }

    public abstract void load();

    public abstract boolean isResolvable();

    public void onPrimaryClick() {
        // The error is cleared before posting so that a message from an earlier failure does not
        // stay on screen while the new action runs.
        errorMessage.set("");
        action.post(new ConsumableEvent<>(4));
    }

    public void onSecondaryClick() {
        errorMessage.set("");
        action.post(new ConsumableEvent<>(2));
    }

    public void onAccountsLoaded(Collection<BreachAccount> response) {
        progressVisibility.set(View.GONE);
        action.post(new ConsumableEvent<>(6));
    }

    public void onError(ActivationError<? extends CommandError> error) {
        progressVisibility.set(View.GONE);
        String message = BreachErrorFormatter.instance.format(error);
        // A null result from the formatter leaves whatever error text is already shown.
        if (message != null) {
            errorMessage.set(message);
        }
    }

    public String getDescription() {
        return description;
    }

    /**
     * The event source is returned as LiveData, so callers holding only this reference can observe
     * it but cannot post to it.
     */
    public LiveData<ConsumableEvent<Integer>> getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public String getEmail() {
        return email;
    }

    public ObservableField<String> getErrorMessage() {
        return errorMessage;
    }

    public String getButtonText() {
        return buttonText;
    }

    public ObservableInt getContentVisibility() {
        return contentVisibility;
    }

    public ObservableInt getProgressVisibility() {
        return progressVisibility;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getTitle() {
        return title;
    }
}
