/*
 * Shows a full-screen warning for a URL that a scan flagged, using the scan result serialized
 * under "URL_RESULT" in the launching intent. onCreate builds the view and routes both buttons to
 * onClick. The result itself is read in onResume, and onNewIntent swaps the stored intent, so each
 * resume shows the latest result. The result's categories pick the reason texts and the label of a
 * log entry. "Back to safety" opens the reporting browser at a fixed page, while "proceed" hands
 * the URL to the shared SiteNavigator and closes the alert.
 */
package com.lantavia.security.websecurity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Triple;

import java.util.ArrayList;
import java.util.Objects;

import app.ui.binding.WebSecurityAlertBinding;

import reports.LogEntry;
import stats.StatsUtils;

import scan.StopwordExtractor;

import com.bd.android.shared.AppLog;
import com.lantavia.security.AppConfig;
import com.lantavia.websecurity.SiteNavigator;
import com.ssd.android.vipre.R;

import util.ActivityLauncher;

import analytics.Analytics;

public final class WebSecurityAlert extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag for the warning logged when no activity can handle the browser intent.
     */
    private final String logTag = WebSecurityAlert.class.getSimpleName();

    private WebSecurityAlertBinding binding;

    private SiteNavigator siteNavigator;
    /**
     * Scanned URL, null until loadUrlResult has run; onClick checks it before navigating.
     */
    private String currentUrl;
    /**
     * Package of the browser that opened the URL; it both targets the back-to-safety intent and
     * picks its landing page.
     */
    private String browserPackage;
    private StopwordExtractor urlResult;

    /**
     * Builds an explicit VIEW intent limited to the reporting browser, so no app chooser appears.
     * It also sets the standard browser application-id extra to that same package.
     */
    private Intent buildBrowserIntent() {
        return new Intent()
                .setAction(Intent.ACTION_VIEW)
                .setPackage(browserPackage)
                .putExtra("com.android.browser.application_id", browserPackage)
                .setData(getBrowserUri(browserPackage));
    }

    /**
     * Maps a few known browser packages to a fixed landing page. Any other package, or null, falls
     * back to about:blank, so an unknown browser opens an empty page.
     */
    private Uri getBrowserUri(String browserPackage) {
        if (browserPackage != null) {
            switch (browserPackage) {
                case "org.mozilla.firefox":
                    return Uri.parse("https://www.mozilla.org");
                case "org.mozilla.focus":
                    return Uri.parse("https://www.mozilla.org/firefox/browsers/mobile/focus/");
                case "com.cloudmosa.puffinFree":
                    return Uri.parse("https://www.puffin.com/");
                case "com.duckduckgo.mobile.android":
                    return Uri.parse("https://www.duckduckgo.com/");
                case "com.yandex.browser":
                    return Uri.parse("https://yandex.com/");
                case "com.opera.mini.native":
                    return Uri.parse("https://www.opera.com/browsers/opera-mini");
            }
        }
        return Uri.parse("about:blank");
    }

    /**
     * Returns (description, reason, log label) string ids by testing the categories in a fixed
     * priority: 4, 5, 6, 3, 8, 9. A list holding both 5 and 4 therefore gets the malware texts.
     * With no match it falls back to the malware texts with the infected label.
     */
    private Triple<Integer, Integer, Integer> getThreatStrings(ArrayList<Integer> categories) {
        if (categories.contains(4)) {
            return new Triple<>(R.string.reason_malware_desc_web_protection,
                    R.string.reason_malware_web_protection,
                    R.string.web_security_malicious);
        } else if (categories.contains(5)) {
            return new Triple<>(R.string.reason_phishing_desc_web_protection,
                    R.string.reason_phishing_web_protection,
                    R.string.web_security_phishing);
        } else if (categories.contains(6)) {
            return new Triple<>(R.string.reason_fraud_desc_web_protection,
                    R.string.reason_fraud_web_protection,
                    R.string.reason_fraud_web_protection);
        } else if (categories.contains(3)) {
            return new Triple<>(R.string.reason_infected_desc_web_protection,
                    R.string.reason_infected_web_protection,
                    R.string.web_security_infected);
        } else if (categories.contains(8)) {
            return new Triple<>(R.string.reason_miner_desc_web_protection,
                    R.string.reason_miner_web_protection,
                    R.string.web_security_miner);
        } else if (categories.contains(9)) {
            return new Triple<>(R.string.reason_pua_desc_web_protection,
                    R.string.reason_pua_web_protection,
                    R.string.web_security_pua);
        }

        return new Triple<>(R.string.reason_malware_desc_web_protection,
                R.string.reason_malware_web_protection,
                R.string.web_security_infected);
    }

    private void setupLinks() {
        binding.backToSafety.setOnClickListener(this);

        // Wraps the current label text and underlines it over its full length, 0 to length.
        Spannable spannable = new SpannableString(binding.proceedToSite.getText());
        spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
        binding.proceedToSite.setText(spannable);
        binding.proceedToSite.setOnClickListener(this);
    }

    /**
     * Runs on every onResume, so the URL, the texts and the log entry are refreshed each time, and
     * the log entry is posted again on each resume. A missing result leaves the layout defaults on
     * screen.
     */
    private void loadUrlResult() {
        urlResult = (StopwordExtractor) getIntent().getSerializableExtra("URL_RESULT");
        if (urlResult == null) {
            return;
        }
        currentUrl = urlResult != null ? urlResult.url : null;
        ArrayList<Integer> categories = urlResult != null ? urlResult.categories : null;
        // requireNonNull throws here when the result has no browser package, before the URL is
        // shown.
        browserPackage = Objects.requireNonNull(urlResult != null ? urlResult.browserPackage : null);
        binding.urlTv.setText(currentUrl);
        // Without categories the reason texts keep their layout values and no log entry is posted.
        if (categories == null) {
            return;
        }
        Triple<Integer, Integer, Integer> threatStrings = getThreatStrings(categories);
        binding.reasonDescTv.setText(getString(threatStrings.getFirst()));
        binding.reasonTv.setText(getString(threatStrings.getSecond()));
        // The log text formats the threat label and the URL into one template; the third element
        // of the triple is used only here.
        StatsUtils.postLogEntry(new LogEntry(getString(R.string.web_security_alert_log_event, getString(threatStrings.getThird()), currentUrl),
                ActivityLauncher.getSourceName(), 4));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.backToSafety) {
            try {
                // Stays on the alert and brings the browser forward. A failure is only logged, and
                // the user remains on this screen.
                startActivity(buildBrowserIntent());
            } catch (ActivityNotFoundException e) {
                AppLog.warning(logTag, "view url '" + getBrowserUri(browserPackage) + "' ActivityNotFoundException : " + Log.getStackTraceString(e));
            }
        } else if (viewId == R.id.proceedToSite) {
            // Navigates only when both the URL and the navigator exist, but finishes the alert
            // either way.
            if (currentUrl != null && siteNavigator != null) {
                siteNavigator.navigateTo(currentUrl);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks portrait orientation on phones only.
        if (!AppLog.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        binding = WebSecurityAlertBinding.inflate(getLayoutInflater());

        // Full-screen flags are set before setContentView attaches the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        siteNavigator = SiteNavigator.getInstance();

        setContentView(binding.getRoot());

        Analytics.trackEvent("websecurity", "alert");

        setupLinks();

        // For this one partner id, the logo is stretched to full width with a different drawable,
        // and the title and second logo are hidden.
        if ("com.windtre".equals(AppConfig.partnerId)) {
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            binding.iconLogo.setLayoutParams(params);
            binding.iconLogo.setImageResource(R.drawable.bdlogo);
            binding.threatTitle.setVisibility(View.GONE);
            binding.bdLogo.setVisibility(View.GONE);
        }
    }

    // Consumes every key, Back included, so the alert has to be answered through its buttons.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the first intent, and the next
        // onResume would show the old result.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics is paused here and resumed in onResume, following the activity's visible
        // lifetime.
        Analytics.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.resume(this);
        loadUrlResult();
    }
}
