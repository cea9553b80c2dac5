/*
 * Forwards the click to HomeFragment.toggleLyricState with index 2. The three lyric switch
 * handlers differ only in that index, so the switch argument order must stay the same in all
 * three.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.HomeFragment;

/**
 * The main screen's second-line switch: shows or hides the second lyric line.
 */
public final class LyricLine2SwitchClick implements View.OnClickListener {
    public final HomeFragment fragment;

    public LyricLine2SwitchClick(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        HomeFragment h = this.fragment;
        HomeFragment.toggleLyricState(h, 2, h.binding.switchFour, h.binding.switchTwo, h.binding.switchThree);
    }
}
