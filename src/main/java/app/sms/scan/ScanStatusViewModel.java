package app.sms.scan;

import androidx.lifecycle.ViewModel;

/**
 * ViewModel whose onStatusChanged takes a status code and ignores it.
 */
public final class ScanStatusViewModel extends ViewModel {

    public final void onStatusChanged(int status) {
    }
}
