package app.breach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bd.android.connect.login.LoginUtils;
import com.lantavia.security.AppTestRunner;
import com.lantavia.security.material.MainActivity;
import com.lantavia.security.material.ScreensRepository;
import com.ssd.android.vipre.R;

import account.privacy.AccountCommand;
import account.privacy.AccountPrivacy;
import accounts.AccountsRepository;
import app.accountprivacy.AccountPrivacyController;
import kotlin.Unit;
import server.CloudServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The breach account list of the screens, kept by BreachAccountManager's callbacks from the
 * commands it sends, as the account privacy module answers them behind the sign-in gate.
 */
@RunWith(AppTestRunner.class)
public class BreachAccountManagerTest {
    private static final String EMAIL = "leaked.user@example.com";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start(RuntimeEnvironment.getApplication());
        LoginUtils.setToken("token-4");
        AccountPrivacyController.INSTANCE.registerCommandsHandler();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        LoginUtils.setToken(null);
        BreachAccountManager.accounts.setValue(new ArrayList<>());
        java.lang.reflect.Field accounts = AccountsRepository.class.getDeclaredField("accounts");
        accounts.setAccessible(true);
        ((List<?>) accounts.get(AccountPrivacyController.INSTANCE.getEngine())).clear();
    }

    @Test
    public void anAddedAccountIsListedUnconfirmedThenConfirmedAndLoadedWithItsLeaks() {
        assertEquals(3, loadLeaksOf(EMAIL).countUnresolvedLeaks());
    }

    @Test
    public void theDetailsScreenShowsTheDateOfALeakAsTheBreachServerGivesIt() {
        Bundle args = new Bundle();
        args.putSerializable(BreachAccount.class.getSimpleName(), loadLeaksOf("second.victim@example.org"));
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ScreensRepository.getInstance().navigateTo("ACCOUNT_PRIVACY_DETAILS", args);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView leaks = controller.get().findViewById(R.id.leaks_recycler_view);
        String date = null;
        for (int i = 0; i < leaks.getChildCount(); i++) {
            TextView name = leaks.getChildAt(i).findViewById(R.id.title);
            if (name != null && "Canva".contentEquals(name.getText())) {
                date = String.valueOf(((TextView) leaks.getChildAt(i).findViewById(R.id.subtitle)).getText());
            }
        }
        controller.pause().stop().destroy();
        // breaches.txt dates it 1558569600 s: 23 May 2019 (UTC), the 22nd west of Greenwich
        assertTrue(date, date.matches("May 2[23], 2019"));
    }

    /** Adds the e-mail, confirms it with the server's code and loads its account with its leaks. */
    private BreachAccount loadLeaksOf(String email) {
        List<String> done = new ArrayList<>();
        AccountPrivacy.INSTANCE.sendCommand(new AccountCommand.SetEmailCommand(email,
                new AddAccountCallback(email, e -> fail(done, e), list -> ok(done))));
        await(done, 1);
        BreachAccount added = BreachAccountManager.instance.getAccounts().get(0);
        assertEquals(email, added.getEmail());
        assertFalse(added.isConfirmed());

        AccountPrivacy.INSTANCE.sendCommand(new AccountCommand.ConfirmCodeCommand(email,
                server.codeFor("token-4", email), new ConfirmCodeCallback(() -> ok(done), e -> fail(done, e), email)));
        await(done, 2);
        assertTrue(BreachAccountManager.instance.getAccounts().get(0).isConfirmed());

        AccountPrivacy.INSTANCE.sendCommand(new AccountCommand.SetEnabledCommand(true,
                new EnableMonitoringCallback(() -> ok(done), e -> fail(done, e))));
        await(done, 3);
        List<List<BreachAccount>> loaded = new ArrayList<>();
        AccountPrivacy.INSTANCE.sendCommand(new AccountCommand.GetLeaksCommand(
                new LoadAccountsCallback(list -> {
                    loaded.add(list);
                    return Unit.INSTANCE;
                }, () -> ok(done), e -> fail(done, e))));
        await(done, 4);
        return loaded.get(0).get(0);
    }

    private static Unit ok(List<String> done) {
        done.add("ok");
        return Unit.INSTANCE;
    }

    private static Unit fail(List<String> done, Object error) {
        done.add("error " + error);
        return Unit.INSTANCE;
    }

    private static void await(List<String> done, int count) {
        long end = System.currentTimeMillis() + 20000;
        while (done.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(count, done.size());
        assertEquals("ok", done.get(count - 1));
    }
}
