package app.sms.scan;

import androidx.lifecycle.r_2;

public final class ScanStatusViewModel extends r_2 {

    /**
     * The status is neither checked nor stored, so any int value has no effect.
     */
    public final void onStatusChanged(int status) {
    }
}
