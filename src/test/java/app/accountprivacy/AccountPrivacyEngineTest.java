package app.accountprivacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bd.android.connect.login.LoginUtils;
import com.lantavia.privacysdk.receivers.CheckReceiver;
import com.lantavia.security.AppTestRunner;
import com.lantavia.security.BDApplication;
import com.ssd.android.vipre.R;
import events.LoginEvent;

import account.privacy.AccountCommand;
import account.privacy.AccountData;
import account.privacy.AccountPrivacy;
import accountprivacy.AccountPrivacyFragment;
import app.modules.CommandResult;
import base.NoValue;
import account.privacy.LeakRecord;
import accounts.AccountsRepository;
import accounts.IntCallback;
import server.CloudServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The account privacy engine behind the sign-in gate (a new user has no session token): the
 * controller's repository against the breach server's stand-in, with a session token of the test.
 */
@RunWith(AppTestRunner.class)
public class AccountPrivacyEngineTest {
    private static final String LEAKED = "leaked.user@example.com";
    private static final String CLEAN = "clean.user@example.com";
    private AccountsRepository engine;
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        server = CloudServer.start(context);
        AccountPrivacyController.INSTANCE.initAccountPrivacy();
        engine = AccountPrivacyController.INSTANCE.getEngine();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        LoginUtils.setToken(null);
        AccountPrivacyController.INSTANCE.unregisterEventObserver();
        CheckReceiver.unregister(RuntimeEnvironment.getApplication());
        // the engine is process-wide: its accounts go with the server that held them
        java.lang.reflect.Field accounts = AccountsRepository.class.getDeclaredField("accounts");
        accounts.setAccessible(true);
        ((List<?>) accounts.get(engine)).clear();
    }

    @Test
    public void addedEmailsAreValidatedCheckedForLeaksSolvedAndRemoved() {
        LoginUtils.setToken("token-1");
        assertEquals(0, await(cb -> engine.addAccount(LEAKED, cb)));
        assertEquals(0, await(cb -> engine.addAccount(CLEAN, cb)));
        for (String email : new String[]{LEAKED, CLEAN}) {
            String code = server.codeFor("token-1", email);
            assertEquals(0, await(cb -> engine.validateAccount(email, code, cb)));
        }

        // the leaks of the listed e-mail are new, the other has none
        assertEquals(161, await(cb -> engine.checkForLeaks(true, cb)));
        List<AccountData> accounts = list();
        assertEquals(3, find(accounts, LEAKED).getLeaks().size());
        assertTrue(find(accounts, CLEAN).getLeaks().isEmpty());
        assertTrue(find(accounts, CLEAN).isConfirmed());

        LeakRecord leak = find(accounts, LEAKED).getLeaks().get(0);
        assertEquals(0, await(cb -> engine.solveLeak(leak, cb)));
        assertEquals(Integer.valueOf(1), leakNamed(find(list(), LEAKED), leak.getName()).getSolved());
        assertEquals(0, await(cb -> engine.unsolveLeak(leak, cb)));
        assertEquals(Integer.valueOf(0), leakNamed(find(list(), LEAKED), leak.getName()).getSolved());

        assertEquals(0, await(cb -> engine.removeAccount(CLEAN, cb)));
        accounts = list();
        assertEquals(1, accounts.size());
        assertEquals(LEAKED, accounts.get(0).getEmail());
    }

    @Test
    public void aRemovedEmailIsGoneFromTheListKeptForOffline() {
        LoginUtils.setToken("token-4");
        assertEquals(0, await(cb -> engine.addAccount(LEAKED, cb)));
        assertEquals(0, await(cb -> engine.addAccount(CLEAN, cb)));
        assertEquals(0, await(cb -> engine.removeAccount(CLEAN, cb)));

        // offline, the list is the one kept on the device
        server.stop();
        List<AccountData> kept = new ArrayList<>();
        int[] code = {Integer.MIN_VALUE};
        engine.listAccounts((c, data) -> {
            kept.addAll(data);
            code[0] = c;
        });
        waitFor(code);
        assertEquals(1, kept.size());
        assertEquals(LEAKED, kept.get(0).getEmail());
    }

    @Test
    public void wrongCodeQuotaAndOfflineAreReported() {
        // not signed in: no request is made
        assertEquals(-110, await(cb -> engine.addAccount(LEAKED, cb)));

        LoginUtils.setToken("token-2");
        assertEquals(171, await(cb -> engine.addAccount("not-an-email", cb)));
        assertEquals(0, await(cb -> engine.addAccount(LEAKED, cb)));
        String code = server.codeFor("token-2", LEAKED);
        String wrong = code.equals("000000") ? "000001" : "000000";
        assertEquals(39140, await(cb -> engine.validateAccount(LEAKED, wrong, cb)));
        assertEquals(0, await(cb -> engine.resendValidation(LEAKED, cb)));
        assertNotEquals(code, server.codeFor("token-2", LEAKED));

        // three checks an hour; the fourth is told to wait
        for (int i = 0; i < 3; i++) {
            assertEquals(162, await(cb -> engine.checkForLeaks(true, cb)));
        }
        assertEquals(1, await(cb -> engine.checkForLeaks(true, cb)));

        server.stop();
        assertEquals(-101, await(cb -> engine.checkForLeaks(true, cb)));
    }

    @Test
    public void thePeriodicJobChecksTheAccountsAndNotifiesNewLeaksThenACompletedCheck() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoginUtils.setToken("token-3");
        assertEquals(0, await(cb -> engine.addAccount(LEAKED, cb)));
        String code = server.codeFor("token-3", LEAKED);
        assertEquals(0, await(cb -> engine.validateAccount(LEAKED, code, cb)));

        // the module is on and its periodic check set to every check of the job (0 days)
        AccountPrivacyController.INSTANCE.registerCommandsHandler();
        AccountPrivacy.INSTANCE.setEnabledState(true);
        int[] set = {Integer.MIN_VALUE};
        AccountPrivacy.INSTANCE.sendCommand(new AccountCommand.SetStateCommand(true, 0, result -> {
            set[0] = result instanceof CommandResult.CommandResultValue ? 0 : 1;
            return NoValue.INSTANCE;
        }));
        assertEquals(0, set[0]);

        // the receiver of the announcements is registered at sign-in: the sign-in's event, handed
        // to the application as the event bus would (nobody is signed in)
        ((BDApplication) context).onLogin(new LoginEvent());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int[][] expected = {{161, 1300, R.string.account_privacy_new_leaks_notification_description},
                {162, 1301, R.string.account_privacy_scan_completed_notification_description}};
        for (int[] type : expected) {
            runPeriodicJob(context);
            // the broadcast is sent from the job's thread: it is recorded before it is posted to
            // the main thread, so the wait lasts until its receiver has shown the notification
            int[] announced = {Integer.MIN_VALUE};
            Notification shown = null;
            long end = System.currentTimeMillis() + 20000;
            while (shown == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    if (AccountPrivacyFragment.class.getName().equals(intent.getAction())) {
                        announced[0] = intent.getIntExtra("type", -1);
                    }
                }
                shown = shadowOf(notifications).getNotification(type[1]);
                Thread.sleep(10);
            }
            assertEquals(type[0], announced[0]);
            assertNotNull("notification " + type[1], shown);
            assertEquals(context.getString(type[2]), String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
            shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        }
    }

    private static void runPeriodicJob(Context context) throws Exception {
        String tag = "com.lantavia.security.action.ACCOUNT_PRIVACY_CHECK";
        WorkInfo job = WorkManager.getInstance(context).getWorkInfosByTag(tag).get().get(0);
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(context);
        driver.setAllConstraintsMet(job.getId());
        driver.setPeriodDelayMet(job.getId());
    }

    private List<AccountData> list() {
        List<AccountData> result = new ArrayList<>();
        int[] code = {Integer.MIN_VALUE};
        engine.listAccounts((c, data) -> {
            result.addAll(data);
            code[0] = c;
        });
        waitFor(code);
        assertEquals(0, code[0]);
        return result;
    }

    private static AccountData find(List<AccountData> accounts, String email) {
        for (AccountData account : accounts) {
            if (email.equals(account.getEmail())) return account;
        }
        throw new AssertionError(email + " not listed");
    }

    private static LeakRecord leakNamed(AccountData account, String name) {
        for (LeakRecord leak : account.getLeaks()) {
            if (name.equals(leak.getName())) return leak;
        }
        throw new AssertionError(name + " not listed");
    }

    /** Runs the call and waits for its result, which the engine posts to the main thread. */
    private static int await(Consumer<IntCallback> call) {
        int[] code = {Integer.MIN_VALUE};
        call.accept(c -> code[0] = c);
        waitFor(code);
        return code[0];
    }

    private static void waitFor(int[] code) {
        long end = System.currentTimeMillis() + 20000;
        while (code[0] == Integer.MIN_VALUE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotEquals("no result", Integer.MIN_VALUE, code[0]);
    }
}
