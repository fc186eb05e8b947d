/*
 * Builds location-request intents for a trigger and dispatches them. Both implementations make
 * schedule dispatch createIntent's result.
 */
package location;

import android.content.Context;
import android.content.Intent;

public interface LocationScheduler {
    void schedule(Context context, int trigger);

    Intent createIntent(Context context, int trigger);

    void dispatch(Context context, Intent intent);
}
