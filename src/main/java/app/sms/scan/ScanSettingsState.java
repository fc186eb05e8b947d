/*
 * Reads the scan and protection flags from preferences into two LiveEvent holders when
 * constructed; the getters return whatever those holders currently contain.
 */
package app.sms.scan;

import app.ServiceLocator;

import livedata.LiveEvent;

public final class ScanSettingsState {
    private final LiveEvent<Boolean> scanEnabled;
    private final LiveEvent<Boolean> protectionEnabled;

    public ScanSettingsState() {
        this.scanEnabled = new LiveEvent<>(ServiceLocator.getPreferences().isScanEnabled());
        this.protectionEnabled = new LiveEvent<>(ServiceLocator.getPreferences().isProtectionEnabled());
    }

    public Boolean getProtectionEnabled() {
        return  this.protectionEnabled.getValue();
    }

    public Boolean getScanEnabled() {
        return this.scanEnabled.getValue();
    }
}
