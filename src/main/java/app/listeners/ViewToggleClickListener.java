/*
 * Flips the visibility of one held view on each click, whichever view was clicked.
 */
package app.listeners;

import android.view.View;

/**
 * Shows the held view when it is hidden and hides it (GONE) when it is shown.
 */
public final class ViewToggleClickListener implements View.OnClickListener {
    public final View view;

    public ViewToggleClickListener(View view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // INVISIBLE counts as hidden too and becomes VISIBLE; a visible view always goes to GONE.
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
