package usage.stats.dashboard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.ssd.android.vipre.R;

import app.cards.SimpleCardFragment;

/**
 * Card asking for the usage access permission, which the app needs to tell which app is in the
 * foreground; the action opens the usage access settings.
 */
public final class UsageStatsCardFragment extends SimpleCardFragment {

    @Override
    protected int getIconRes() {
        return R.drawable.usage_stats_card;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.usage_stats_card_title);
    }

    @Override
    protected CharSequence getDescription() {
        return getString(R.string.usage_stats_card_description);
    }

    @Override
    protected int getPrimaryLabel() {
        return R.string.usage_stats_card_button;
    }

    @Override
    protected void onPrimaryAction(View view) {
        try {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } catch (ActivityNotFoundException ignored) {
            // no settings screen to open
        }
    }
}
