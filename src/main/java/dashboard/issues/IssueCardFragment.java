package dashboard.issues;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.ssd.android.vipre.R;

import app.cards.SimpleCardFragment;
import app.threat.ThreatUtils;

/**
 * Protection issue card: CARD_ISSUES_MS when real-time malware protection is off (the action
 * turns it on), CARD_ISSUES_WP when web protection is off (the action opens the accessibility
 * settings, where its service is turned on).
 */
public final class IssueCardFragment extends SimpleCardFragment {

    private boolean isWebProtection() {
        return "CARD_ISSUES_WP".equals(cardId);
    }

    @Override
    protected int getIconRes() {
        return isWebProtection() ? R.drawable.fentarel : R.drawable.malwarescanner;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(isWebProtection() ? R.string.issue_wp_title : R.string.issue_ms_title);
    }

    @Override
    protected CharSequence getDescription() {
        return getString(isWebProtection() ? R.string.issue_wp_description : R.string.issue_ms_description);
    }

    @Override
    protected int getPrimaryLabel() {
        return R.string.issue_fix;
    }

    @Override
    protected void onPrimaryAction(View view) {
        if (isWebProtection()) {
            try {
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            } catch (ActivityNotFoundException ignored) {
                // no settings screen to open
            }
        } else {
            ThreatUtils.setRealTimeEnabled(requireContext(), true);
            handleDismiss(true);
        }
    }
}
