package com.lantavia.security.material.cards.upsell;

import android.view.View;

import com.ssd.android.vipre.R;

import app.cards.SimpleCardFragment;

/**
 * Card offering users of the free antivirus the move to the paid product; the action opens the
 * upsell dialog.
 */
public final class AvFreeMigrationCardFragment extends SimpleCardFragment {

    @Override
    protected int getIconRes() {
        return R.drawable.malwarescanner;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.av_free_migration_title);
    }

    @Override
    protected CharSequence getDescription() {
        return getString(R.string.av_free_migration_description);
    }

    @Override
    protected int getPrimaryLabel() {
        return R.string.av_free_migration_button;
    }

    @Override
    protected void onPrimaryAction(View view) {
        BmsUpsellDialog.showFrom(view, "av_free_migration_card");
    }
}
