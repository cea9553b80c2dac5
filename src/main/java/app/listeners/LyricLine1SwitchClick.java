/*
 * Click handler for one of three lyric switches: it hands HomeFragment.toggleLyricState the index
 * 1, while its siblings pass 0 and 2 with the same three switches.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.HomeFragment;

public final class LyricLine1SwitchClick implements View.OnClickListener {
    public final HomeFragment fragment;

    public LyricLine1SwitchClick(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        HomeFragment h = this.fragment;
        // The fixed value 1 and the order of the three switches, switchFour first, are what
        // toggleLyricState receives.
        HomeFragment.toggleLyricState(h, 1, h.binding.switchFour, h.binding.switchTwo, h.binding.switchThree);
    }
}
