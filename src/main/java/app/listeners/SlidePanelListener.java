/*
 * Moves a text panel with swipe gestures and hides it on a double tap. Single taps and touch-state
 * changes are ignored.
 */
package app.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.SwipeTouchListener;

public final class SlidePanelListener implements SwipeTouchListener.TouchCallback {
    public final TextView textView;

    @Override
    public final void onDoubleTap() {
        // INVISIBLE keeps the panel's layout space, so nearby views do not shift.
        this.textView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onSingleTap() {
    }

    public SlidePanelListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final void setTouching(int i) {
    }

    @Override
    public final boolean tryMove(int dx, int dy) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.textView.getLayoutParams();
        // The right margin gives up what the left one gains, so the panel follows the finger
        // with its width kept.
        marginLayoutParams.leftMargin += dx;
        marginLayoutParams.rightMargin -= dx;
        // The bottom margin changes against dy, so vertical drags shift the panel as well.
        marginLayoutParams.bottomMargin -= dy;
        if (dx < 0) {
            // A leftward drag also adds a tenth of its distance to the height: a dx of -20 adds 2
            // pixels.
            marginLayoutParams.height = (int) (marginLayoutParams.height - (dx * 0.1d));
        }
        this.textView.setLayoutParams(marginLayoutParams);
        // Returning true reports the move as handled.
        return true;
    }
}
