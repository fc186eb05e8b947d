/*
 * Navigation helpers. One finds the NavController hosted in the full-screen container, and the
 * other moves on only when that controller is at an expected destination.
 */
package app.support;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import com.ssd.android.vipre.R;

import androidx.navigation.NavController;

import kotlin.jvm.internal.Intrinsics;

public final class NavHostUtilsKt {
    public static final NavController findNavController(FragmentManager fragmentManager) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        // Returns null when the container is empty or holds something other than a
        // NavHostFragment.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fullscreen_container);
        NavHostFragment navHostFragment = null;
        if (fragment instanceof NavHostFragment) {
            navHostFragment = (NavHostFragment) fragment;
        }
        if (navHostFragment == null) {
            return null;
        }
        return navHostFragment.getNavController();
    }

    /**
     * Navigates to i2 with bundle only if the current destination's id equals i, and does nothing
     * when there is no current destination. A repeated call after the first navigation has left i
     * is therefore ignored.
     */
    public static final void navigateIfCurrent(NavController navController, int i, int i2, Bundle bundle) {
        Intrinsics.checkNotNullParameter(navController, "<this>");
        androidx.navigation.NavDestination destination = navController.getCurrentDestination();
        boolean z = false;
        if (destination != null && i == destination.getId()) {
            z = true;
        }
        if (z) {
            navController.navigate(i2, bundle);
        }
    }
}
