package analytics;

import com.ssd.android.vipre.R;

/**
 * Holds the raw resource id used as the default sensor configuration.
 */
public final class Resources2 {

    public static final int defaultSensorId = R.raw.android_beta;
}
