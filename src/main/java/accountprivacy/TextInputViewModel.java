/*
 * Backs a single-line text input screen through data binding: observable text, hint, error,
 * loading and enabled state, input filters, and resource ids for the hint colour and input type. A
 * TextWatcher copies each change into inputText and then calls the subclass's onTextEdited. The
 * IME Done action calls submit. Subclasses therefore react to typing and submission without
 * touching the view. Outcomes go out as one-shot events on result, and clearResult posts a reset
 * payload. The nested Factory chooses which concrete screen to build from the requested class.
 */
package accountprivacy;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ssd.android.vipre.R;

import addaccount.AddAccountViewModel;
import accountvalidation.ValidateAccountViewModel;
import app.breach.AccountRepository;
import app.cards.StringResolver;
import app.firstuse.FirstUseScreen;
import app.obdetix.ConsumableEvent;
import util.ActivityLauncher;
import livedata.LiveEvent;
import leaks.LeakEvent;

public abstract class TextInputViewModel extends ViewModel {
    /**
     * Default cap on input length. maxLength copies it per instance so that a subclass can change
     * its own limit.
     */
    private static final int MAX_LENGTH = 320;
    protected int state;
    protected LiveEvent<ConsumableEvent<LeakEvent.LeakEventPayload>> result = new LiveEvent<>();
    protected AccountRepository repository;
    protected StringResolver stringProvider;
    protected ObservableField<String> primaryText = new ObservableField<>();
    protected ObservableField<String> hint = new ObservableField<>();
    protected ObservableField<String> secondaryText = new ObservableField<>();
    protected ObservableInt clearVisibility = new ObservableInt(View.VISIBLE);
    protected ObservableField<String> errorText = new ObservableField<>();
    protected ObservableInt errorVisibility = new ObservableInt(View.GONE);
    protected ObservableInt loadingVisibility = new ObservableInt(View.GONE);
    protected ObservableField<InputFilter[]> inputFilters = new ObservableField<>();
    /**
     * Holds a colour resource id rather than a colour value; inputType likewise holds an integer
     * resource id.
     */
    protected ObservableInt hintColor = new ObservableInt(R.color.obsidian40);
    protected ObservableInt inputType = new ObservableInt(R.integer.styleable_none_type);
    public ObservableField<String> suffix = new ObservableField<>();
    protected String inputText;
    protected String title;
    protected int maxLength = MAX_LENGTH;
    protected ObservableBoolean enabled = new ObservableBoolean(true);
    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is stored here rather than in afterTextChanged, so inputText already holds
            // the new text when onTextEdited runs.
            inputText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            onTextEdited();
        }
    };

    protected TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only Done triggers submit, and it consumes the event by returning true. Other
            // actions return false so the view keeps its default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit();
                return true;
            }
            return false;
        }
    };

    protected TextInputViewModel(AccountRepository repository, StringResolver stringProvider, String inputText) {
        // The repository and the resolver go through checkNotNull. inputText is stored as given
        // and may be null until the watcher first fires.
        this.repository = ActivityLauncher.checkNotNull(repository, "IRepository object can't be null!!");
        this.stringProvider = ActivityLauncher.checkNotNull(stringProvider, "StringProvider object can't be null!!");
        this.inputText = inputText;
    }

    public ObservableField<String> getHint() {
        return hint;
    }

    public TextView.OnEditorActionListener getEditorActionListener() {
        return editorActionListener;
    }

    public ObservableInt getHintColor() {
        return hintColor;
    }

    public ObservableField<String> getSuffix() {
        return suffix;
    }

    public String getTitle() {
        return title;
    }

    public ObservableInt getInputType() {
        return inputType;
    }

    public ObservableField<InputFilter[]> getInputFilters() {
        return inputFilters;
    }

    public String getInputText() {
        return inputText;
    }

    public int getState() {
        return state;
    }

    public ObservableInt getErrorVisibility() {
        return errorVisibility;
    }

    public TextWatcher getTextWatcher() {
        return textWatcher;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public ObservableField<String> getErrorText() {
        return errorText;
    }

    public LiveData<ConsumableEvent<LeakEvent.LeakEventPayload>> getResult() {
        return result;
    }

    public ObservableBoolean getEnabled() {
        return enabled;
    }

    public ObservableField<String> getSecondaryText() {
        return secondaryText;
    }

    public ObservableInt getClearVisibility() {
        return clearVisibility;
    }

    public ObservableInt getLoadingVisibility() {
        return loadingVisibility;
    }

    public ObservableField<String> getPrimaryText() {
        return primaryText;
    }

    /**
     * The editor listener calls this on Done; each subclass decides what submission does with
     * inputText and the repository.
     */
    public abstract void submit();

    public void clearResult() {
        // Posts a fresh payload built from 0 as a new event, so observers see it after any earlier
        // outcome.
        result.post(new ConsumableEvent<>(new LeakEvent.LeakEventPayload<>(0)));
    }

    protected abstract void onTextEdited();

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private AccountRepository repository;
        private StringResolver stringProvider;
        private String inputText;

        public Factory(AccountRepository repository, StringResolver stringProvider, String inputText) {
            this.repository = repository;
            this.stringProvider = stringProvider;
            this.inputText = inputText;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            TextInputViewModel screen;
            // isAssignableFrom is true when modelClass is the named screen or any supertype of it,
            // so branch order decides ambiguous requests. For example, asking for
            // TextInputViewModel or ViewModel matches the first branch and yields a
            // FirstUseScreen.
            if (modelClass.isAssignableFrom(FirstUseScreen.class)) {
                screen = new FirstUseScreen(repository, stringProvider, inputText);
            } else if(modelClass.isAssignableFrom(AddAccountViewModel.class)){
                screen = new AddAccountViewModel(repository, stringProvider, inputText);
            }else if(modelClass.isAssignableFrom(ValidateAccountViewModel.class)){
                screen = new ValidateAccountViewModel(repository, stringProvider, inputText);
            } else {
                // Any other class, including an unrelated ViewModel, fails here instead of
                // returning null.
                throw new RuntimeException("There is no assignable class for " + modelClass.getCanonicalName());
            }

            // The unchecked cast holds because each branch built an instance of modelClass or of a
            // subtype of it.
            return (T) screen;
        }
    }
}
