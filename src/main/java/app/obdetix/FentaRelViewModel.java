package app.obdetix;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.bd.android.shared.accessibility.BdAccessibilityService;
import com.lantavia.security.BDApplication;
import com.lantavia.websecurity.WebSecurityManager;
import com.ssd.android.vipre.R;

import accessibility.BaseViewModel;
import app.cards.StringResolver;
import livedata.LiveEvent;

/**
 * State of the web protection screen: whether web protection is on and its switch, whose click
 * asks the screen to enable (0), disable (1) or to deal with the accessibility service (2).
 */
public class FentaRelViewModel extends BaseViewModel {
    private final FentaRelManager manager;
    private final StringResolver strings;
    private int action;

    FentaRelViewModel(FentaRelManager manager, StringResolver strings) {
        this.manager = manager;
        this.strings = strings;
        navigationEvents = new LiveEvent<>();
        titleVisibility.set(View.VISIBLE);
        clickListeners.set(view -> {
            if (view.getId() == R.id.btnFirstAction) {
                navigationEvents.post(new ConsumableEvent<>(action));
            }
        });
    }

    /**
     * Shows the state now and again each time the screen comes back (for example from the
     * accessibility settings).
     */
    public void attach(Fragment fragment) {
        refresh();
        fragment.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                refresh();
            }
        });
    }

    private void refresh() {
        boolean on = WebSecurityManager.getInstance().isEnabled() && manager.isEnabled();
        boolean accessibility = BdAccessibilityService.isServiceEnabled(BDApplication.instance);
        if (on && !accessibility) {
            action = 2;
            headerText.set(strings.getStringOrEmpty(R.string.web_protection_status_accessibility_off));
            titleText.set(strings.getStringOrEmpty(R.string.web_protection_fix));
        } else if (on) {
            action = 1;
            headerText.set(strings.getStringOrEmpty(R.string.web_protection_status_on));
            titleText.set(strings.getStringOrEmpty(R.string.web_protection_turn_off));
        } else {
            action = 0;
            headerText.set(strings.getStringOrEmpty(R.string.web_protection_status_off));
            titleText.set(strings.getStringOrEmpty(R.string.turn_on_text));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.avatar_image;
    }

    @Override
    public ObservableField<View.OnClickListener> getClickListeners() {
        return clickListeners;
    }

    public static class FentaRelFactory extends ViewModelProvider.NewInstanceFactory {
        private final FentaRelManager manager;
        private final StringResolver strings;

        public FentaRelFactory(FentaRelManager manager, StringResolver strings) {
            this.manager = manager;
            this.strings = strings;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new FentaRelViewModel(manager, strings);
        }
    }
}
