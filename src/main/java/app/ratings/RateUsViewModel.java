/*
 * Drives the rate-us card as a three-stage prompt: from stage 1, a positive click moves to stage 2
 * and a negative click moves to stage 3. Each click posts a response code on actions, 2×(stage−1)
 * for positive and one more for negative, so a negative click in stage 2 posts 3. refreshText
 * rewrites the three observable texts the layout binds to whenever the stage changes.
 */
package app.ratings;

import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

import com.ssd.android.vipre.R;

import app.ServiceLocator;

import app.cards.StringResolver;

public class RateUsViewModel extends ViewModel implements RateUsViewModelApi {

    private ObservableField<String> title = new ObservableField<>();
    private ObservableField<String> positiveText = new ObservableField<>();
    private ObservableField<String> negativeText = new ObservableField<>();


    /**
     * Starts at 1 and only ever moves to 2 or 3; stages 2 and 3 have no way out, so their clicks
     * just post codes again.
     */
    private int stage = 1;
    private StringResolver resourceProvider;

    /**
     * Read by the fragment, which maps each posted code to an action.
     */
    private events.MutableEvent<Integer> actions = new events.MutableEvent<>();

    @Override
    public void onPositiveClicked() {
        switch (stage) {
            case 1: {
                actions.post(0);
                // The stage is updated before refreshText so that the new texts match the new
                // stage.
                stage = 2;
                refreshText();
                break;
            }
            case 2: {
                actions.post(2);
                break;
            }
            case 3: {
                actions.post(4);
                break;
            }
        }
    }

    @Override
    public void onNegativeClicked() {
        switch (stage) {
            case 1: {
                actions.post(1);
                stage = 3;
                refreshText();
                break;
            }
            case 2: {
                actions.post(3);
                break;
            }
            case 3: {
                actions.post(5);
                break;
            }
        }
    }

    @Override
    public void refreshText() {
        // Read on every call but only used in stage 1.
        int triggerSource = ServiceLocator.getPreferences().getRateUsTriggerSource();
        switch (stage) {
            case 1: {
                // Sets the title only for trigger sources 1 to 3; any other value keeps the
                // previous title, which on first display is still null.
                showForTrigger(triggerSource);
                positiveText.set(resourceProvider.getStringOrEmpty(R.string.rate_us_yes));
                negativeText.set(resourceProvider.getStringOrEmpty(R.string.rate_us_not_really));
                break;
            }
            case 2: {
                title.set(resourceProvider.getStringOrEmpty(R.string.rate_us_how_about));
                positiveText.set(resourceProvider.getStringOrEmpty(R.string.rate_us_ok));
                negativeText.set(resourceProvider.getStringOrEmpty(R.string.rate_us_no_thanks));
                break;
            }
            case 3: {
                title.set(resourceProvider.getStringOrEmpty(R.string.would_you_rate_us));
                positiveText.set(resourceProvider.getStringOrEmpty(R.string.rate_us_sure));
                negativeText.set(resourceProvider.getStringOrEmpty(R.string.rate_us_no_thanks));
                break;
            }
        }
    }

    private void showForTrigger(int triggerSource) {
        switch (triggerSource) {
            case 1: {
                title.set(resourceProvider.getStringOrEmpty(R.string.autopilot_rate_us_content_enjoy));
                break;
            }
            case 2: {
                // Passes the placeholder name together with the resource that supplies its value.
                title.set(resourceProvider.formatOnePlaceholder(
                        R.string.rate_us_enjoy,
                        "app_name_complete",
                        R.string.app_name_complete));
                break;
            }
            case 3: {
                title.set(resourceProvider.getStringOrEmpty(R.string.rate_us_snap_photo));
                break;
            }
        }
    }

    @Override
    public ObservableField<String> getTitle() {
        return title;
    }

    @Override
    public void setResourceProvider(StringResolver resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    @Override
    public events.MutableEvent<Integer> getActions() {
        return actions;
    }

    @Override
    public ObservableField<String> getNegativeText() { return negativeText; }

    @Override
    public ObservableField<String> getPositiveText() { return positiveText; }
}
