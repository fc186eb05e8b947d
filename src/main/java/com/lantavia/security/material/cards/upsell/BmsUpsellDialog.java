package com.lantavia.security.material.cards.upsell;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

/**
 * Upsell dialog for the subscription. It shows the promo header and content of
 * BmsUpsellViewModel and offers the yearly (or current offer) purchase and, outside offers, the
 * monthly one. The "source" argument names the screen it was opened from; the view model reports
 * "show" once per dialog and "closed" when it is closed without a purchase.
 */
public class BmsUpsellDialog extends DialogFragment {

    private static final String TAG = "bms_upsell_dialog";

    private BmsUpsellViewModel viewModel;

    /**
     * Opens the dialog in the activity that holds view. Does nothing when that activity is not a
     * FragmentActivity, when its state is already saved, or when the dialog is already open.
     */
    public static void showFrom(View view, String source) {
        FragmentActivity activity = findActivity(view.getContext());
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.isStateSaved() || fm.findFragmentByTag(TAG) != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("source", source);
        BmsUpsellDialog dialog = new BmsUpsellDialog();
        dialog.setArguments(args);
        dialog.show(fm, TAG);
    }

    /**
     * Same as showFrom.
     */
    public static void show(View view, String source) {
        showFrom(view, source);
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this, BmsUpsellViewModel.Factory.Companion.newFactory())
                .get(BmsUpsellViewModel.class);
        if (savedInstanceState == null) {
            viewModel.onShown(this);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(viewModel.getHeaderRes())
                .setMessage(viewModel.getContentRes())
                .setPositiveButton(viewModel.yearlyCta(context),
                        (dialog, which) -> viewModel.buyCurrentOffer(this))
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> viewModel.onClosed(this));
        String monthly = viewModel.monthlyCta(context);
        if (monthly != null) {
            builder.setNeutralButton(monthly, (dialog, which) -> viewModel.buyMonthly(this));
        }
        return builder.create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        viewModel.onClosed(this);
    }
}
