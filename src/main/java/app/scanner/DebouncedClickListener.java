/*
 * Disables the clicked view, runs the subclass's onDebouncedClick, then re-enables the view 500 ms
 * later, so repeat taps in that window are ignored.
 */
package app.scanner;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    @Override
    public void onClick(final View view) {
        view.setEnabled(false);
        onDebouncedClick(view);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 500); // 500 ms debounce time
    }

    protected abstract void onDebouncedClick(View v);
}
