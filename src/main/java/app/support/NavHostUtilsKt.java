package app.support;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import com.ssd.android.vipre.R;

import h3.j_2;

import qn.m_2;

public final class NavHostUtilsKt {
    public static final j_2 findNavController(FragmentManager fragmentManager) {
        m_2.f(fragmentManager, "fragmentManager");
        // Null when the container holds nothing or something other than a NavHostFragment.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fullscreen_container);
        NavHostFragment navHostFragment = null;
        if (fragment instanceof NavHostFragment) {
            navHostFragment = (NavHostFragment) fragment;
        }
        if (navHostFragment == null) {
            return null;
        }
        return navHostFragment.o2();
    }

    public static final void navigateIfCurrent(j_2 navController, int i, int i2, Bundle bundle) {
        m_2.f(navController, "<this>");
        h3.o_2 destination = navController.C();
        boolean z = false;
        // With no current destination, or one whose id differs from i, nothing happens; navigation
        // to i2 runs only from screen i.
        if (destination != null && i == destination.y()) {
            z = true;
        }
        if (z) {
            navController.N(i2, bundle);
        }
    }
}
