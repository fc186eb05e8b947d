package com.lantavia.security.material.cards.upsell;

import android.view.View;

import com.ssd.android.vipre.R;

import app.cards.SimpleCardFragment;

/**
 * In-product message for a subscription about to run out or already expired (the last renewal
 * promos); the action opens the upsell dialog. The "source" argument, when set, tells the dialog
 * where the user came from.
 */
public final class IpmCardFragment extends SimpleCardFragment {

    @Override
    protected int getIconRes() {
        return R.drawable.ill_renewal_ipm_2;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.renew_last_chance);
    }

    @Override
    protected CharSequence getDescription() {
        return getString(R.string.renew_8_subtitle);
    }

    @Override
    protected int getPrimaryLabel() {
        return R.string.ipm_renew_button;
    }

    @Override
    protected void onPrimaryAction(View view) {
        String source = getArguments() != null ? getArguments().getString("source", "dashboard_ipm") : "dashboard_ipm";
        BmsUpsellDialog.showFrom(view, source);
    }
}
