/*
 * Toggles the repeat-count picker and its label together, driven by the picker's own visibility,
 * and records the new state.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.PickerView;

/**
 * The main screen's play-setting button: shows or hides the repeat-count picker with its label,
 * and keeps the choice as "last_repeat_cnt_on_main" (read when a file loads).
 */
public final class LyricSizeListener implements View.OnClickListener {
    public final HomeFragment fragment;
    public final PickerView picker;
    public final TextView label;

    public LyricSizeListener(HomeFragment fragment, PickerView picker, TextView label) {
        this.fragment = fragment;
        this.picker = picker;
        this.label = label;
    }

    @Override
    public final void onClick(View v) {
        // Both INVISIBLE and GONE count as hidden, so either one makes the click show the picker.
        // The label follows the picker, not its own state.
        boolean show = this.picker.getVisibility() != View.VISIBLE;
        this.picker.setVisibility(show ? View.VISIBLE : View.GONE);
        this.label.setVisibility(show ? View.VISIBLE : View.GONE);
        // The flag is rewritten as the text "1" or "0" on every click.
        this.fragment.preferences.putPlayInfo("last_repeat_cnt_on_main", show ? "1" : "0");
    }
}
