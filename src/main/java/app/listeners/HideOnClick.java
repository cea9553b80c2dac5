/*
 * Hides the view given at construction, not the clicked one; GONE also frees that view's layout
 * space.
 */
package app.listeners;

import android.view.View;

public final class HideOnClick implements View.OnClickListener {
    public final View view;

    @Override
    public void onClick(View view2) {
        this.view.setVisibility(View.GONE);
    }

    public HideOnClick(View view2) {
        this.view = view2;
    }
}
