package app.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import account.privacy.LeakRecord;
import accountprivacy.AccountPrivacyViewModel;
import app.OnDemandScanListener;
import app.breach.BreachAccount;
import app.breach.BreachAccountManager;
import app.cards.StringResolverImpl;
import app.ServiceLocator;
import androidx.appcompat.widget.Toolbar;
import reports.LogEntry;
import stats.StatsUtils;
import com.lantavia.security.AppTestRunner;
import com.lantavia.security.material.MainActivity;
import com.lantavia.security.reports.ReportChartView;
import com.ssd.android.vipre.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The REPORTS screen (more menu "Reports") over what the features recorded this week. */
@RunWith(AppTestRunner.class)
public class ReportsScreenTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        context.getSharedPreferences("reports", Context.MODE_PRIVATE).edit().clear().commit();
        // On a Monday the report shows the week just ended; the test's counts fall on Tuesday then.
        if (DateTime.now(DateTimeZone.UTC).getDayOfWeek() == DateTimeConstants.MONDAY) {
            DateTimeUtils.setCurrentMillisOffset(DateTimeConstants.MILLIS_PER_DAY);
        }
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
        ServiceLocator.getReports().clear();
        BreachAccountManager.accounts.setValue(new LinkedList<>());
        controller.pause().stop().destroy();
    }

    /** Opens the more menu's Reports and waits for the cards; gives each card's title and text. */
    private List<String> openReports() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        activity.findViewById(R.id.navigation_more).performClick();
        activity.findViewById(R.id.feature_reports).performClick();
        RecyclerView list = null;
        for (int i = 0; i < 100 && (list == null || list.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(R.id.report_recyclerview);
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        list.measure(1000, 5000);
        list.layout(0, 0, 1000, 5000);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            ReportChartView chart = card.findViewById(R.id.reports_chart);
            if (chart != null) {
                cards.add(((TextView) card.findViewById(R.id.reports_generic_card_title)).getText() + ": "
                        + ((TextView) card.findViewById(R.id.reports_generic_card_total_scanned)).getText() + ", "
                        + ((TextView) card.findViewById(R.id.reports_generic_card_total_detected)).getText()
                        + " (" + chart.getBars().size() + " bars)");
                continue;
            }
            View previous = card.findViewById(R.id.reports_footer_see_previous);
            if (previous != null) {
                cards.add("Week" + (previous.getVisibility() == View.VISIBLE ? " [See previous week]" : "")
                        + (card.findViewById(R.id.card_share_in_footer).getVisibility() == View.VISIBLE ? " [Share]" : ""));
                continue;
            }
            View action = card.findViewById(R.id.report_item_action);
            cards.add(((TextView) card.findViewById(R.id.report_item_title)).getText() + ": "
                    + ((TextView) card.findViewById(R.id.report_item_text)).getText()
                    + (action.getVisibility() == View.VISIBLE ? " [" + ((TextView) action).getText() + "]" : ""));
        }
        return cards;
    }

    @Test
    public void scansAndABlockedUrlOfThisWeekShowInTheSummariesAndTotals() throws Exception {
        OnDemandScanListener scans = new OnDemandScanListener();
        scans.onScanFinished(System.currentTimeMillis(), 10, 1, Collections.singletonMap("adware", 1));
        scans.onScanFinished(System.currentTimeMillis(), 5, 1, Collections.singletonMap("trojan", 1));
        // what web protection's receiver records for a URL of category 4 (malicious)
        ServiceLocator.getReports().recordUrlScan(Arrays.asList(4));

        List<String> cards = openReports();

        assertTrue(cards.toString(), cards.contains("Malware scanner: 15 items scanned, 2 threats found (7 bars)"));
        assertTrue(cards.toString(), cards.contains("Web protection: 1 web pages checked, 1 dangerous (7 bars)"));
        assertTrue(cards.toString(), cards.contains("Threats found: 3 in all, 0 before this week"));
    }

    @Test
    public void aLeakCheckOfTheAccountPrivacyScreenIsCountedWithItsOpenAndSolvedLeaks() throws Exception {
        // what the account privacy screen's rescan hands on once the module lists the accounts
        BreachAccount account = new BreachAccount();
        account.setEmail("leaked.user@example.com");
        account.setConfirmed(true);
        account.setLeaks(new ArrayList<>(Arrays.asList(leak("LinkedIn", 0), leak("Adobe", 1))));
        new AccountPrivacyViewModel.Factory(BreachAccountManager.instance, new StringResolverImpl())
                .create(AccountPrivacyViewModel.class).onAccountsRescanned(new ArrayList<>(Arrays.asList(account)));

        List<String> cards = openReports();

        assertTrue(cards.toString(), cards.contains("Account privacy: 1 account scans, 1 new leaks, 1 solved [Open]"));
    }

    private static LeakRecord leak(String name, int solved) {
        LeakRecord leak = new LeakRecord();
        leak.setName(name);
        leak.setEmail("leaked.user@example.com");
        leak.setSolved(solved);
        return leak;
    }

    @Test
    public void aNewInstallHasNoPreviousWeekAndAnEmptyWeek() throws Exception {
        List<String> cards = openReports();

        assertTrue(cards.toString(), cards.contains("Malware scanner: 0 items scanned, 0 threats found (7 bars)"));
        assertTrue(cards.toString(), cards.contains("Web protection: 0 web pages checked, 0 dangerous (7 bars)"));
        for (String card : cards) {
            assertTrue(card, !card.startsWith("Threats found") && !card.contains("See previous week"));
        }
        assertTrue(cards.toString(), cards.contains("Week [Share]"));
        assertNull(ServiceLocator.getReports().getPreviousWeekReport());
    }

    @Test
    public void theMenuOpensTheActivityLogWithTheLoggedEvents() throws Exception {
        // what the web-security alert logs for a blocked page
        StatsUtils.postLogEntry(new LogEntry("Blocked phishing page", System.currentTimeMillis(), 4));
        openReports();

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.activitylog, 0);
        RecyclerView log = null;
        for (int i = 0; i < 100 && (log == null || log.getAdapter() == null || log.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            log = activity.findViewById(R.id.event_viewer_container);
        }
        assertEquals("EVENT_VIEWER", activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getTag());
        log.measure(1000, 5000);
        log.layout(0, 0, 1000, 5000);
        assertEquals(1, log.getChildCount());
        assertEquals("Blocked phishing page",
                String.valueOf(((TextView) log.getChildAt(0).findViewById(R.id.event_status)).getText()));
    }
}
