package lockscreen;

import android.view.View;

/** A window that holds the lock screen's views. */
public interface LockContainer {
    /** The lock screen's root view, null while not shown. */
    View getContentView();

    /** Whether this window takes input (the focused one of the lock's windows). */
    boolean isActive();
}
