/*
 * Shows or removes three panels together, based on the switch state read at click time.
 */
package app.listeners;

import android.view.View;
import android.widget.Switch;

public final class PanelToggleListener implements View.OnClickListener {
    public final Switch toggleSwitch;
    public final View panelA;
    public final View panelB;
    public final View panelC;


    public PanelToggleListener(Switch toggleSwitch, View panelA, View panelB, View panelC) {
        this.toggleSwitch = toggleSwitch;
        this.panelA = panelA;
        this.panelB = panelB;
        this.panelC = panelC;
    }

    @Override
    public final void onClick(View view) {
        // A checked switch makes the panels GONE. If the same panels are given to
        // PlayerGestureListener, a single tap there sees them as not INVISIBLE and sets them
        // INVISIBLE instead of showing them.
        final int visibility = toggleSwitch.isChecked() ? View.GONE : View.VISIBLE;
        this.panelA.setVisibility(visibility);
        this.panelB.setVisibility(visibility);
        this.panelC.setVisibility(visibility);
    }
}
