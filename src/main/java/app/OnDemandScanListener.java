/*
 * Reacts to on-demand scan callbacks. A finished scan is recorded with Analytics under
 * "on_demand", added to the reports repository and counted in the scan statistics, while a
 * cancelled scan only clears the pending scan in preferences.
 */
package app;

import app.engine.SettingsStore;
import app.threat.ThreatScanCallback;

import com.lantavia.security.BDApplication;
import com.lantavia.security.ec.Analytics;
import com.ssd.android.vipre.R;

import java.util.Map;

public final class OnDemandScanListener implements ThreatScanCallback {

    private final int themeResId = R.style.Theme_CustomDialog;

    @Override
    public void onScanFinished(
            long ts,
            int totalFiles,
            int infectedFiles,
            Map<String, Integer> infectionTypesCount
    ) {
        Analytics
                .getInstance()
                .recordDetections(
                        "on_demand",
                        ts,
                        totalFiles,
                        infectedFiles,
                        infectionTypesCount
                );
        ServiceLocator.getReports().recordScan(totalFiles, infectedFiles, infectionTypesCount);
        SettingsStore.getScanStats(BDApplication.instance).incrementScanCount("on_demand");
    }

    @Override
    public boolean isEnabled() {
        // Delegates to the Kotlin interface's default implementation, so the behaviour follows
        // ThreatScanCallback.
        return ThreatScanCallback.DefaultImpls.isEnabled(this);
    }

    @Override
    public void onStarted() {
        ThreatScanCallback.DefaultImpls.onStarted(this);
    }

    @Override
    public void onCancelled() {
        // Nothing is recorded for a cancelled scan.
        ServiceLocator.getPreferences().clearPendingScan();
    }
}
