/*
 * Presents a single leak record. The constructor fills every display string from resources, using
 * the record's name as the email and the record's email inside the formatted description. The
 * secondary click posts a code and shows progress, which the inherited onAccountsLoaded or onError
 * later hide.
 */
package accountprivacy;

import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ssd.android.vipre.R;

import account.privacy.LeakRecord;
import app.cards.StringResolver;
import app.obdetix.ConsumableEvent;

public class LeakViewModel extends EmailViewModel {

    public LeakViewModel(StringResolver stringProvider, LeakRecord leak) {
        super(stringProvider, leak.getName());
        this.content = stringProvider.getStringOrEmpty(R.string.account_privacy_solve_leak_content);
        this.statusText = stringProvider.getStringOrEmpty(R.string.secured);
        this.description = stringProvider.formatArgs(R.string.ap_leak_description, leak.getEmail());
        this.title = stringProvider.getStringOrEmpty(R.string.account_privacy_solve_leak_title);
        buttonText = stringProvider.getStringOrEmpty(R.string.btn_text_nn);
    }

    @Override
    public void onSecondaryClick() {
        action.post(new ConsumableEvent<>(3));
        progressVisibility.set(View.VISIBLE);
    }

    @Override
    public void onPrimaryClick() {
        action.post(new ConsumableEvent<>(0));
    }

    @Override
    public void load() {

    }

    @Override
    public boolean isResolvable() {
        // Leaks are reported as not resolvable. load has nothing to fetch, because all the text
        // comes from the record at construction.
        return false;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private LeakRecord leak;
        private StringResolver stringProvider;

        public Factory(StringResolver stringProvider, LeakRecord leak) {
            this.leak = leak;
            this.stringProvider = stringProvider;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // The cast is only sound when modelClass is LeakViewModel or one of its supertypes,
            // since a LeakViewModel is built whatever class is asked for.
            return (T) new LeakViewModel(stringProvider, leak);
        }
    }
}
