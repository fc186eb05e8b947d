/*
 * Fixed what's-new settings: version 16, which is recorded on dismissal, the positive and negative
 * button label resources, and auto-show turned off.
 */
package app.whatsnew;

import com.ssd.android.vipre.R;

public class WhatsNewConfig {
    public int getVersion() {
        return 16;
    }

    public int getPositiveTextRes() {
        return R.string.whats_new_positive_btn;
    }

    public int getNegativeTextRes() {
        return R.string.whats_new_negative_btn;
    }

    public boolean isAutoShow() {
        return false;
    }
}
