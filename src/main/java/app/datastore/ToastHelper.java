/*
 * Shows a text in an existing on-screen TextView for a given time, then hides it unless a
 * different text has taken its place.
 */
package app.datastore;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * A short message shown in a view of the screen (the player's toast line) and hidden again.
 */
public final class ToastHelper {
    public final Activity activity;
    public final TextView anchor;

    private ToastHelper(Activity activity, TextView anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public static ToastHelper of(Activity activity, TextView anchor) {
        return new ToastHelper(activity, anchor);
    }

    public void show(final String text, int durationMs) {
        // Without an anchor nothing is shown.
        if (anchor == null) return;
        anchor.setText(text);
        anchor.setVisibility(View.VISIBLE);
        // Runs on the UI thread after durationMs, through the view's handler.
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A newer message keeps its own time.
                if (text.contentEquals(anchor.getText())) anchor.setVisibility(View.INVISIBLE);
            }
        }, durationMs);
    }
}
