// Stand-in for the push service client the SDK creates when it registers for push. There is no
// push service here; the client only keeps the application context it was made with.
package app.push;

import android.content.Context;

public final class PushClient {
    private final Context context;

    public PushClient(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }
}
