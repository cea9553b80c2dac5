/*
 * Hides the view given at construction, not the clicked one, by setting it to GONE so it frees its
 * layout space.
 */
package app.listeners;

import android.view.View;

public final class HideViewClickListener implements View.OnClickListener {
    public final View view;

    public HideViewClickListener(View view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.setVisibility(View.GONE);
    }
}
