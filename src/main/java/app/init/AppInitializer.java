/*
 * Initializes the shared AppContext and then DeviceState, both from the same Android context.
 */
package app.init;

import android.content.Context;

import app.util.DeviceState;
import com.lantavia.lambada.shared.context.AppContext;

public class AppInitializer {
    public static void init(Context context) {
        AppContext.init(context);
        DeviceState.initialize(context);
    }
}
