/*
 * Forwards the click to HomeFragment.toggleLyricState with index 0. It uses the same switch order
 * as the other two lyric switch handlers, which pass 1 and 2.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.HomeFragment;

/**
 * The main screen's lyric switch: shows or hides the lyric strip.
 */
public final class LyricSwitchClick implements View.OnClickListener {
    public final HomeFragment fragment;

    public LyricSwitchClick(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        HomeFragment h = this.fragment;
        HomeFragment.toggleLyricState(h, 0, h.binding.switchFour, h.binding.switchTwo, h.binding.switchThree);
    }
}
