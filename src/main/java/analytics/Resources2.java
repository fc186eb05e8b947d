package analytics;

import com.ssd.android.vipre.R;

/**
 * Holds the XML resource id used as the default sensor configuration.
 */
public final class Resources2 {

    public static final int defaultSensorId = R.xml.android_beta;
}
