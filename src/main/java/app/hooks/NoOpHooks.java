/*
 * Implements every hook as a no-op: the lifecycle callbacks do nothing, restoreState and
 * createFragment return null, and wrapContext hands back the same Context it was given.
 */
package app.hooks;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.ui2.BaseToolbarFragment;

public class NoOpHooks implements ModuleHooks {

	@Override
	public void onInit(Context context) {

	}

	@Override
	public void onShutdown(Context context) {

	}

	@Override
	public void onFragmentManagerAttached(FragmentManager fm) {

	}

	@Override
	public BaseToolbarFragment restoreState(Bundle state, FragmentManager fm) {
		return null;
	}

	@Override
	public BaseToolbarFragment createFragment(final Bundle args, final FragmentManager fragmentManager) {
		return null;
	}

	@Override
	public Context wrapContext(Context baseContext) {
		return baseContext;
	}

	/**
	 * Accepts the flag and ignores it, so calling it has no effect on later hook results.
	 */
	public void setEnabled(final boolean enabled) {

	}
}
