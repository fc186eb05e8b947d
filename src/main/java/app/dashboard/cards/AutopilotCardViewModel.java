/*
 * Backs the autopilot card with observable fields that data binding can watch. The constructor
 * fills the title and button text from string resources, and subclasses set the description,
 * footer, styled description and icon through the protected fields. Clicks don't do the work here.
 * The autopilot click posts action 2 to the data source, where DashboardCardFragment observes it
 * and opens the autopilot dialog, and the primary action dismisses the card. onClose is left to
 * subclasses.
 */
package app.dashboard.cards;

import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.ssd.android.vipre.R;

import app.cards.CardViewModel;
import app.cards.StringResolver;

/**
 * The generic arguments fix the resolver type used for card strings and the data source type that
 * card actions are posted to.
 */
public abstract class AutopilotCardViewModel extends CardViewModel<StringResolver, CardDataSource> implements AutopilotCardState {
    protected ObservableField<String> description = new ObservableField<>();
    protected ObservableField<String> title = new ObservableField<>();

    protected ObservableField<CharSequence> styledDescription = new ObservableField<>();

    protected ObservableField<String> buttonText = new ObservableField<>();
    protected ObservableField<String> footerText = new ObservableField<>();
    /**
     * Both visibilities start as VISIBLE and have no setter in this class, so only callers holding
     * the returned ObservableInt can change them.
     */
    private ObservableInt actionVisibility = new ObservableInt(View.VISIBLE);
    private ObservableInt secondaryVisibility = new ObservableInt(View.VISIBLE);
    protected ObservableInt iconRes = new ObservableInt();

    public AutopilotCardViewModel(String cardId, StringResolver resProvider, CardDataSource dataSource) {
        super(cardId, resProvider, dataSource);

        title.set(resProvider.getStringOrEmpty(R.string.autopilot_recommendations_title));

        buttonText.set(resProvider.getStringOrEmpty(R.string.btn_text_nn));
    }

    @Override
    public ObservableField<String> getButtonText() {
        return buttonText;
    }

    @Override
    public ObservableInt getSecondaryVisibility() {
        return secondaryVisibility;
    }

    @Override
    public void onAutopilotClick() {
        // Action 2 makes handleCardAction in DashboardCardFragment show AutopilotDialogFragment,
        // so the dialog is opened by the host fragment and not by this model.
        dataSource.postAction(2);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.card_autopilot;
    }

    @Override
    public void onPrimaryAction() {
        // The primary action only dismisses the card and posts no action, so the host fragment
        // records nothing for it.
        dismissCard();
    }

    @Override
    public ObservableField<String> getFooterText() {
        return footerText;
    }

    @Override
    public ObservableInt getIconRes() {
        return iconRes;
    }

    @Override
    public ObservableField<String> getDescription() {
        return description;
    }

    @Override
    public ObservableField<CharSequence> getStyledDescription() {
        return styledDescription;
    }

    @Override
    public ObservableField<String> getTitle() {
        return title;
    }

    @Override
    public ObservableInt getActionVisibility() {
        return actionVisibility;
    }
}
