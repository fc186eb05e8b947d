package autopilot;

import android.view.View;

import com.ssd.android.vipre.R;

import app.cards.SimpleCardFragment;

/**
 * Card that explains Autopilot, the suggestions the dashboard shows for the protection features;
 * the action acknowledges it and dismisses the card.
 */
public final class AutopilotInfoFragment extends SimpleCardFragment {

    @Override
    protected int getIconRes() {
        return R.drawable.autopilot_info;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.autopilot_info_title);
    }

    @Override
    protected CharSequence getDescription() {
        return getString(R.string.autopilot_info_description);
    }

    @Override
    protected int getPrimaryLabel() {
        return R.string.autopilot_info_got_it;
    }

    @Override
    protected void onPrimaryAction(View view) {
        handleDismiss(true);
    }
}
