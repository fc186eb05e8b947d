package com.lantavia.security.material.cards.upsell;

import android.view.View;

import com.ssd.android.vipre.R;

import app.cards.SimpleCardFragment;

/**
 * In-product message for a trial about to end or already ended (the last trial promos); the
 * action opens the upsell dialog. The "source" argument, when set, tells the dialog where the
 * user came from.
 */
public final class IpmNewScreenFragment extends SimpleCardFragment {

    @Override
    protected int getIconRes() {
        return R.drawable.ill_renewal_ipm_4;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.ipm_trial_ending_title);
    }

    @Override
    protected CharSequence getDescription() {
        return getString(R.string.ipm_trial_ending_description);
    }

    @Override
    protected int getPrimaryLabel() {
        return R.string.ipm_trial_button;
    }

    @Override
    protected void onPrimaryAction(View view) {
        String source = getArguments() != null ? getArguments().getString("source", "dashboard_ipm") : "dashboard_ipm";
        BmsUpsellDialog.showFrom(view, source);
    }
}
