/*
 * Dialog for choosing how app lock relocks: every time, after a brief exit, or until the screen
 * locks. The three checkboxes act as one radio group through setLockMode, which keeps the choice
 * in mLocalLockMode and checks exactly one box. The SDK value in AppLockClient is read in onCreate
 * and onCreateView and written only by the Apply handler, which also logs a setting change, closes
 * the dialog and sends a local "lock mode saved" broadcast. Cancel closes the dialog without
 * writing the mode. View fields are valid only between onCreateView and onDestroyView.
 */
package com.lantavia.security.applock;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lantavia.security.ec.Analytics;
import com.lantavia.security.ui.BoundLayout;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.ssd.android.vipre.R;

import app.ServiceLocator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.ui.binding.AppLockModeDialogBinding;
import app.applock.AppLockClient;
import notification.ProtectionStateReportKt;
import app.command.RelockPolicy;

public final class LockModeDialogFragment extends DialogFragment {

	/**
	 * View binding set in onCreateView and cleared in onDestroyView; getBinding returns it without
	 * a null check, so it must not be used outside that window.
	 */
	private AppLockModeDialogBinding binding;

	//buttons
	private MaterialCheckBox mEveryTimeBtn;
	private MaterialCheckBox mBriefExitBtn;
	private MaterialCheckBox mUnlockSessionBtn;
	//titles
	private TextView mEveryTimeTitle;
	private TextView mBriefExitTitle;
	private TextView mUnlockSessionTitle;
	//desc
	private TextView mEveryTimeDesc;
	private TextView mBriefExitDesc;
	private TextView mUnlockSessionDesc;

	// the selected value is stored here and saved in the SDK only when the user applies it
	private RelockPolicy mLocalLockMode;

	/**
	 * Click handlers are static and take the fragment explicitly; the clicked view is not used,
	 * only the fixed policy each one selects.
	 */
	private static void onEveryTimeClick(@NonNull final LockModeDialogFragment fragment, final View view) {
		fragment.setLockMode(RelockPolicy.EVERYTIME);
	}

	private static void onBriefExitClick(@NonNull final LockModeDialogFragment fragment, final View view) {
		fragment.setLockMode(RelockPolicy.BRIEF_EXIT);
	}

	private static void onUnlockSessionClick(@NonNull final LockModeDialogFragment fragment, final View view) {
		fragment.setLockMode(RelockPolicy.UNTIL_SCREEN_LOCK);
	}

	private static void onApplyClick(@NonNull final LockModeDialogFragment fragment, final View view) {
		// The change is logged only when the choice differs, with the new local mode first and the
		// still-unchanged SDK mode second, so this must run before setLockMode below or both names
		// would be equal.
		if (fragment.mLocalLockMode != AppLockClient.getLockMode()) {
			Analytics analytics = Analytics.getInstance();
			analytics.trackSettingChange("app_lock", "app_lock_lockmode",
					ProtectionStateReportKt.lockModeName(fragment.mLocalLockMode),
					ProtectionStateReportKt.lockModeName(AppLockClient.getLockMode()));
		}

		AppLockClient.setLockMode(fragment.mLocalLockMode);
		Dialog dialog = fragment.getDialog();
		if (dialog != null) {
			dialog.cancel();
		}
		// Listeners on the local broadcast bus learn the mode was saved after the dialog is
		// closed.
		LocalBroadcastManager.getInstance(fragment.requireContext()).sendBroadcast(new Intent("com.lantavia.security.LOCK_MODE_SAVED"));
	}

	/**
	 * Leaves the SDK value as it was; the local choice is dropped with the fragment.
	 */
	private static void onCancelClick(@NonNull final LockModeDialogFragment fragment, final View view) {
		Dialog dialog = fragment.getDialog();
		if (dialog != null) {
			dialog.cancel();
		}
	}

	/**
	 * Needs the three checkbox fields, so it may only run after onCreateView has assigned them.
	 */
	private void setLockMode(final RelockPolicy lockMode) {
		mLocalLockMode = lockMode;

		switch (mLocalLockMode) {
			case EVERYTIME:
				mEveryTimeBtn.setChecked(true);
				mUnlockSessionBtn.setChecked(false);
				mBriefExitBtn.setChecked(false);
				break;
			case UNTIL_SCREEN_LOCK:
				// Choosing this mode resets the stored unlock session to Long.MIN_VALUE with the
				// until-screen-lock type at click time, before Apply.
				ServiceLocator.getPreferences().setUnlockSession(Long.MIN_VALUE,
						AppLockHelper.UnlockType.SU_UNTIL_SCREEN_LOCK);
				mEveryTimeBtn.setChecked(false);
				mUnlockSessionBtn.setChecked(true);
				mBriefExitBtn.setChecked(false);
				break;
			case BRIEF_EXIT:
				mEveryTimeBtn.setChecked(false);
				mUnlockSessionBtn.setChecked(false);
				mBriefExitBtn.setChecked(true);
				break;
		}
	}

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Seeds the local choice so Apply without any click writes back the current mode.
		mLocalLockMode = AppLockClient.getLockMode();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		// Inflate the layout using the view binding

		binding = AppLockModeDialogBinding.inflate(inflater, container, false);

		// Check if we need to hide the right description
		boolean hideLockDescription = getArguments() != null ?
				getArguments().getBoolean("HIDE_DETAIL", false) : false;
		// A HIDE_DETAIL argument set to true hides the description block; without arguments it
		// stays visible.
		if(hideLockDescription) {
			getBinding().descriptionMode.setVisibility(View.GONE);
		}

		// Set up the "every time" section
		mEveryTimeTitle = getBinding().lockModeEvery.lockModeTitle;
		mEveryTimeTitle.setText(getString(R.string.lock_every_time_title));
		mEveryTimeDesc = getBinding().lockModeEvery.description;
		mEveryTimeDesc.setText(getString(R.string.applock_each_time_desc));
		mEveryTimeBtn = getBinding().lockModeEvery.lockModeCheckBox;
		mEveryTimeBtn.setOnClickListener(view -> LockModeDialogFragment.onEveryTimeClick(this, view));

		// Set up the "brief exit" section
		mBriefExitTitle = getBinding().lockModeBriefExit.lockModeTitle;
		mBriefExitTitle.setText(getString(R.string.brief_exit_title));
		mBriefExitDesc = getBinding().lockModeBriefExit.description;
		mBriefExitDesc.setText(getString(R.string.brief_exit_desc));
		mBriefExitBtn = getBinding().lockModeBriefExit.lockModeCheckBox;
		mBriefExitBtn.setOnClickListener(view -> LockModeDialogFragment.onBriefExitClick(this, view));

		// Set up the "unlock session" section
		mUnlockSessionTitle = getBinding().lockModeUnlockSession.lockModeTitle;
		mUnlockSessionTitle.setText(getString(R.string.unlock_until_screen_off_title));
		mUnlockSessionDesc = getBinding().lockModeUnlockSession.description;
		mUnlockSessionDesc.setText(getString(R.string.unlock_until_screen_off_description));
		mUnlockSessionBtn = getBinding().lockModeUnlockSession.lockModeCheckBox;
		mUnlockSessionBtn.setOnClickListener(view -> LockModeDialogFragment.onUnlockSessionClick(this, view));

		// Show the correct selection
		setLockMode(AppLockClient.getLockMode());

		// Set up the "Apply" button
		getBinding().saveBtn.setOnClickListener(view -> LockModeDialogFragment.onApplyClick(this, view));

		// Set up the "Cancel" button
		getBinding().cancelBtn.setOnClickListener(view -> LockModeDialogFragment.onCancelClick(this, view));

		BoundLayout binding = getBinding().getRoot();
		return binding;
	}

	/**
	 * Dropping the binding lets the view hierarchy be released while the fragment itself may live
	 * on.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		binding = null;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);

		// The title feature must be requested before the dialog content is shown, so it is done at
		// creation time.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = dialog.getWindow();
		if (window != null) {
			// A transparent window background lets the layout's own background and shape show
			// instead of the default dialog frame.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		return dialog;
	}

	@NonNull
	private AppLockModeDialogBinding getBinding() {
		return this.binding;
	}
}
