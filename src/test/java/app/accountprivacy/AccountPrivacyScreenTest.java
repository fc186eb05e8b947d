package app.accountprivacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lantavia.security.AppTestRunner;
import com.lantavia.security.material.MainActivity;
import com.lantavia.security.material.ScreensRepository;
import com.ssd.android.vipre.R;

import account.privacy.LeakRecord;
import accountprivacy.AccountLeaksViewModel;
import accountprivacy.AccountPrivacyDetailsFragment;
import accountprivacy.AccountPrivacyFragment;
import app.breach.BreachAccount;
import app.breach.BreachAccountManager;
import app.obdetix.AccessibilityDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class AccountPrivacyScreenTest {
    private ActivityController<MainActivity> controller;

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    @Test
    public void aNewUserSeesTheScreenWithTheFirstUseDialogAndNoAccountsSinceNobodyIsSignedIn() {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity activity = controller.get();
        ScreensRepository.getInstance().navigateToTag("ACCOUNT_PRIVACY");
        shadowOf(Looper.getMainLooper()).idle();

        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(screen instanceof AccountPrivacyFragment);
        // the accounts are asked for and refused (no sign-in): the scan stops and none is listed
        View root = screen.requireView();
        assertEquals(View.GONE, root.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnFirstAction).getVisibility());
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.account_recycler_view))
                .getAdapter().getItemCount());

        // the first use asks to check the signed-in e-mail
        DialogFragment dialog = (DialogFragment) screen.getParentFragmentManager().findFragmentByTag("kd.b");
        assertNotNull(dialog);
        TextView title = dialog.requireDialog().findViewById(R.id.dialog_title);
        assertEquals(activity.getString(R.string.ap_first_use_dialog_title), String.valueOf(title.getText()));

        // an account of the list, with one open leak and one solved, opens its details
        BreachAccount account = new BreachAccount();
        account.setEmail("leaked.user@example.com");
        account.setConfirmed(true);
        account.setLeaks(new ArrayList<>(Arrays.asList(leak("LinkedIn", 0), leak("Adobe", 1))));
        Bundle args = new Bundle();
        args.putSerializable(BreachAccount.class.getSimpleName(), account);
        ScreensRepository.getInstance().navigateTo("ACCOUNT_PRIVACY_DETAILS", args);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment details = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(details instanceof AccountPrivacyDetailsFragment);
        View view = details.requireView();
        assertEquals("leaked.user@example.com", String.valueOf(((TextView) view.findViewById(R.id.leaks_email)).getText()));
        RecyclerView leaks = view.findViewById(R.id.leaks_recycler_view);
        assertEquals(3, leaks.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.one_leak), ((AccountLeaksViewModel) new ViewModelProvider(details)
                .get(AccountLeaksViewModel.class)).getSubtitle());

        // the open leak's dialog solves it: its removal waits, and the snackbar's undo cancels it
        View row = null;
        for (int i = 0; i < leaks.getChildCount(); i++) {
            TextView name = leaks.getChildAt(i).findViewById(R.id.title);
            if (name != null && "LinkedIn".contentEquals(name.getText())) row = leaks.getChildAt(i);
        }
        assertNotNull(row);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment leakDialog = (DialogFragment) details.getParentFragmentManager().findFragmentByTag(
                AccessibilityDialogFragment.class.getName());
        View solve = leakDialog.requireDialog().findViewById(R.id.details_secondary);
        assertEquals(activity.getString(R.string.secured), String.valueOf(((TextView) solve).getText()));
        solve.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LeakRecord solved = account.getLeaks().get(0);
        assertTrue(BreachAccountManager.instance.isScheduled(solved));
        assertEquals(activity.getString(R.string.ap_leak_undo_message),
                String.valueOf(((TextView) activity.findViewById(R.id.snackbar_text)).getText()));
        activity.findViewById(R.id.snackbar_action).performClick();
        assertFalse(BreachAccountManager.instance.isScheduled(solved));
    }

    private static LeakRecord leak(String name, int solved) {
        LeakRecord leak = new LeakRecord();
        leak.setName(name);
        leak.setEmail("leaked.user@example.com");
        leak.setTimestamp(1336176000000L);
        leak.setSolved(solved);
        return leak;
    }
}
