/*
 * Lets one ClickCallback serve many views: each handler stores a fixed source id, and every click
 * forwards that id together with the clicked view.
 */
package callback;

import android.view.View;

/**
 * Click listener of the data-binding classes: each bound view gets one with its own source id,
 * and a click is handed to the binding with that id, so one method serves all of its views.
 */
public final class ClickHandler implements View.OnClickListener {

    /** Implemented by a binding; sourceId says which of its views was clicked. */
    public interface ClickCallback {
        void onClick(int sourceId, View view);
    }

    private final ClickCallback callback;
    private final int sourceId;

    public ClickHandler(ClickCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        // callback is not null-checked, so it must be non-null when the handler is built.
        callback.onClick(sourceId, view);
    }
}
