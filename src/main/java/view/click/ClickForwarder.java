/*
 * Adapts View.OnClickListener to ClickListener by passing on the clicked view with the sourceId
 * fixed at construction. One ClickListener can then tell several views apart.
 */
package view.click;

import android.view.View;

public final class ClickForwarder implements View.OnClickListener {
    final ClickListener listener;
    final int sourceId;

    public interface ClickListener {
        public void onViewClicked(int sourceId, View v);
    }

    public ClickForwarder(ClickListener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View v) {
        listener.onViewClicked(sourceId, v);
    }
}
