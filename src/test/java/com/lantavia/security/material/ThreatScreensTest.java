package com.lantavia.security.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavia.security.AppTestRunner;
import com.lantavia.security.antimalware.BehaviouralDetectionAlertService;
import com.lantavia.security.antimalware.explainable_detections.db.ExplainableDetectionsDatabase;
import com.ssd.android.vipre.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.sqlite.db.SupportSQLiteDatabase;
import app.calnorio.CalnorioImpactFragment;
import app.calnorio.CalnorioImpactRequestUtils;
import app.lambada2.LambadaManager;
import server.CloudServer;

@RunWith(AppTestRunner.class)
public class ThreatScreensTest {
    private ActivityController<MainActivity> controller;

    /** The app's screens in one process: each test's activity goes away, as the user leaves it. */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    /** Runs the main looper (and the frames it draws) until the condition holds, while the app's background work goes on. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static RecyclerView open(MainActivity activity, String tag, Bundle args, int recyclerId) {
        ScreensRepository.getInstance().navigateTo(tag, args);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tag, MainActivityTest.screen(activity).getTag());
        return activity.findViewById(recyclerId);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void threatHistoryListsARecordedDetection() throws Exception {
        MainActivity activity = start();
        CalnorioImpactRequestUtils.INSTANCE.insertThreatToDB("com.example.bad", "Trojan.Agent", "Bad App", true);

        RecyclerView list = open(activity, "THREAT_HISTORY", new Bundle(), R.id.threat_history_recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Bad App", text(list, 0, R.id.history_threat_name));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void whatWeScanForShowsTheDetectionCategories() throws Exception {
        MainActivity activity = start();
        RecyclerView list = open(activity, "WHAT_WE_SCAN_FOR", new Bundle(), R.id.what_we_scan_for_recycler_view);
        waitFor(() -> list.getChildCount() > 1);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Malware", text(list, 0, R.id.explain_title));
        assertEquals(activity.getString(R.string.ransomware_detection_description), text(list, 1, R.id.explain_subtitle));
    }

    @Test
    public void anAppAddedFromTheAlertIsListedAndCanBeRemoved() throws Exception {
        MainActivity activity = start();
        Intent alert = new Intent(activity, BehaviouralDetectionAlertService.class).putExtra("MALWARE_PACKAGE_NAME", "com.example.spy");
        BehaviouralDetectionAlertService service = Robolectric.buildService(BehaviouralDetectionAlertService.class, alert)
                .create().startCommand(0, 1).get();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        windows.get(windows.size() - 1).findViewById(R.id.add_to_exceptions).performClick();

        RecyclerView list = open(activity, "EXCEPTIONS", new Bundle(), R.id.exceptions_recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("com.example.spy", text(list, 0, R.id.app_name));
        assertEquals(activity.getString(R.string.malware_exceptions_subtitle),
                ((TextView) activity.findViewById(R.id.exceptions_subtitle)).getText().toString());

        list.getChildAt(0).findViewById(R.id.remove_exception).performClick();
        waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exceptions_empty_state).getVisibility());
        assertFalse(LambadaManager.isExcluded(activity, "com.example.spy"));
    }

    @Test
    public void aLocaleChangeFetchesTheImpactEventsTheScreenShows() throws Exception {
        MainActivity activity = start();
        // a detection explained before; a locale change asks the RCA service for its events again
        SupportSQLiteDatabase db = ExplainableDetectionsDatabase.Companion.getInstance(activity).getOpenHelper().getWritableDatabase();
        db.execSQL("INSERT INTO DetectionRecord (threatName, timestamp, isDetection) VALUES (?, ?, 0)", new Object[]{"Android.Adware.FakeCleaner", 1L});
        Bundle args = new Bundle();
        args.putString("threat_name", "Android.Adware.FakeCleaner");
        args.putString("source", "threat_history");

        CloudServer server = CloudServer.start(activity);
        try {
            activity.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
            RecyclerView list = open(activity, CalnorioImpactFragment.Companion.getScreenName(), args, R.id.recycler);
            waitFor(() -> list.getAdapter().getItemCount() == 3);
        } finally {
            server.stop();
        }
        assertEquals(activity.getString(R.string.calnorio_impact_title),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.share_section).getVisibility());
        db.execSQL("DELETE FROM DetectionRecord WHERE threatId IS NULL");
    }
}
