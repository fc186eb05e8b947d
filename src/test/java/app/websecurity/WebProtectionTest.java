package app.websecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bd.android.shared.accessibility.BdAccessibilityService;
import com.lantavia.security.AppTestRunner;
import com.lantavia.security.reports.scanned.urls.data.ScannedUrlsDatabase;
import com.lantavia.security.websecurity.WebSecurityAlert;
import com.lantavia.websecurity.WebSecurityManager;

import weldedor.AccessibilityServiceListener;
import com.ssd.android.vipre.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import scan.StopwordExtractor;
import server.CloudServer;

/**
 * Web protection: the accessibility service hands a browser's events to the address-bar reader,
 * the URL read is checked, and a dangerous one raises the web-security alert and is reported to
 * the threat upload (the server stand-in); every checked URL counts in the scanned-URLs counter.
 */
@RunWith(AppTestRunner.class)
public class WebProtectionTest {
    private static final String FIREFOX = "org.mozilla.firefox";
    private static final String CLEAN = "https://www.wikipedia.org/";

    private Application app;
    /** Whether the reader has looked at the address bar shown last. */
    private volatile boolean barRead;
    private ServiceController<BdAccessibilityService> service;
    /** The browsers' reader, which WebSecurityManager starts for a licensed user. */
    private AccessibilityServiceListener reader;
    private final List<StopwordExtractor> checked = new CopyOnWriteArrayList<>();
    private final BroadcastReceiver observer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checked.add((StopwordExtractor) intent.getSerializableExtra("URL_RESULT"));
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new user has no licence, so the app leaves web protection off; the parts behind that
        // gate are run directly.
        assertFalse(WebSecurityManager.getInstance().isActive());
        reader = new AccessibilityServiceListener(app);
        reader.register();
        service = Robolectric.buildService(BdAccessibilityService.class).create();
        ReflectionHelpers.callInstanceMethod(service.get(), "onServiceConnected");
        LocalBroadcastManager.getInstance(app).registerReceiver(observer, new IntentFilter("com.lantavia.websecurity.URL_SCAN_RESULT"));
    }

    @After
    public void tearDown() throws Exception {
        reader.unregister();
        service.destroy();
        Field db = ScannedUrlsDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        ScannedUrlsDatabase.Companion.getInstance(app).close();
        db.set(null, null);
    }

    /** The browser shows the text in its address bar and the user taps it. */
    private void showInAddressBar(String text) {
        barRead = false;
        AccessibilityNodeInfo bar = AccessibilityNodeInfo.obtain();
        bar.setText(text);
        AccessibilityNodeInfo root = new AccessibilityNodeInfo() {
            @Override
            public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String viewId) {
                if (!viewId.equals(FIREFOX + ":id/mozac_browser_toolbar_url_view")) {
                    return Collections.emptyList();
                }
                barRead = true;
                return Collections.singletonList(bar);
            }
        };
        shadowOf(service.get()).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED);
        event.setPackageName(FIREFOX);
        service.get().onAccessibilityEvent(event);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private int scannedUrls() {
        return ScannedUrlsDatabase.Companion.getInstance(app).scannedUrlsDao().countSince(0);
    }

    /** The check of the address-bar text, or null when none was made (a clean page follows). */
    private StopwordExtractor check(String text) throws InterruptedException {
        int before = checked.size();
        showInAddressBar(text);
        idleUntil(() -> barRead);
        showInAddressBar(CLEAN);
        idleUntil(() -> checked.size() > before && CLEAN.equals(checked.get(checked.size() - 1).url));
        return checked.size() - before == 2 ? checked.get(before) : null;
    }

    @Test
    public void dangerousUrlInAddressBarRaisesAlertCountsAndIsReported() throws Exception {
        int before = scannedUrls();
        CloudServer server = CloudServer.start(app);
        try {
            showInAddressBar("phish-login.test/account");
            idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            // the blocked URL goes to the vendor's threat upload
            idleUntil(() -> server.threats().size() == 1);
            assertEquals("http://phish-login.test/account", server.threats().get(0).getString("object"));
            assertEquals("phishing", server.threats().get(0).getString("threat"));
        } finally {
            server.stop();
        }
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(WebSecurityAlert.class.getName(), alert.getComponent().getClassName());
        assertEquals(before + 1, scannedUrls());

        ActivityController<WebSecurityAlert> screen = Robolectric.buildActivity(WebSecurityAlert.class, alert).setup();
        assertEquals("http://phish-login.test/account", ((TextView) screen.get().findViewById(R.id.urlTv)).getText().toString());
        assertEquals(app.getString(R.string.reason_phishing_web_protection), ((TextView) screen.get().findViewById(R.id.reasonTv)).getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void cleanUrlCountsWithoutAlert() throws Exception {
        int before = scannedUrls();
        showInAddressBar(CLEAN);
        idleUntil(() -> scannedUrls() == before + 1);
        assertEquals(Arrays.asList(1), checked.get(0).categories);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void addressBarUrlRules() throws Exception {
        // about:blank and text that holds no URL are not checked.
        assertNull(check("about:blank"));
        assertNull(check("Search or enter address"));
        // A URL is taken out of the text and gets a scheme; host case and subdomains don't hide it.
        StopwordExtractor found = check("go to WWW.Phish-Login.TEST/login now");
        assertEquals("http://WWW.Phish-Login.TEST/login", found.url);
        assertEquals(FIREFOX, found.browserPackage);
        assertEquals(Arrays.asList(5), found.categories);
        // A host that only ends like a known-bad one is clean.
        assertEquals(Arrays.asList(1), check("https://notphish-login.test/").categories);
        // Patterns: a look-alike host, a program in an upload folder.
        assertEquals(Arrays.asList(5), check("https://paypa1.example.com/signin").categories);
        assertEquals(Arrays.asList(3), check("https://cdn.site.test/wp-content/uploads/2024/setup.exe").categories);
    }
}
