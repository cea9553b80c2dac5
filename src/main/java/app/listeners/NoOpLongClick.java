/*
 * Returns false for every long press, so the event stays unconsumed.
 */
package app.listeners;

import android.view.View;

public final class NoOpLongClick implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        return false;
    }
}
