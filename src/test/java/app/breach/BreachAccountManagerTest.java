package app.breach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bd.android.connect.login.LoginUtils;
import com.lantavia.security.AppTestRunner;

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
import org.robolectric.RuntimeEnvironment;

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
        List<String> done = new ArrayList<>();
        AccountPrivacy.INSTANCE.sendCommand(new AccountCommand.SetEmailCommand(EMAIL,
                new AddAccountCallback(EMAIL, e -> fail(done, e), list -> ok(done))));
        await(done, 1);
        BreachAccount added = BreachAccountManager.instance.getAccounts().get(0);
        assertEquals(EMAIL, added.getEmail());
        assertFalse(added.isConfirmed());

        AccountPrivacy.INSTANCE.sendCommand(new AccountCommand.ConfirmCodeCommand(EMAIL,
                server.codeFor("token-4", EMAIL), new ConfirmCodeCallback(() -> ok(done), e -> fail(done, e), EMAIL)));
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
        assertEquals(3, loaded.get(0).get(0).countUnresolvedLeaks());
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
