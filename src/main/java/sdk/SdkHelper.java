package sdk;

import android.content.Context;

/**
 * The analytics SDK's identity: the sensor that sends the events and its display name.
 */
public final class SdkHelper {
    public static final Companion Companion = new Companion();

    private static boolean debug;
    private static String sensorName;
    private static String displayName;

    public static final class Companion {
        private Companion() {
        }

        public void setDebug(boolean on) {
            debug = on;
        }

        public void init(Context context, String sensor, String display) {
            sensorName = sensor;
            displayName = display;
        }
    }
}
