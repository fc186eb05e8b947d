package app.lock.engine.api;

import android.content.Context;

/** Shows and hides a lock screen over the other apps. */
public interface LockViewController {
    void show(Context context);

    void hide(Context context);
}
