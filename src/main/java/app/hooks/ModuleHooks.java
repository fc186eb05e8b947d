/*
 * Declares the callbacks a module receives: init and shutdown with a Context, FragmentManager
 * attachment, restoring or creating a toolbar fragment from a Bundle, and wrapping a Context.
 */
package app.hooks;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.ui2.BaseToolbarFragment;

public interface ModuleHooks {

	void onInit(Context context);

	void onShutdown(Context context);

	void onFragmentManagerAttached(FragmentManager fm);

	BaseToolbarFragment restoreState(Bundle bundle, FragmentManager fm);

	BaseToolbarFragment createFragment(Bundle bundle, FragmentManager fm);

	Context wrapContext(Context baseContext);
}
