/*
 * Closes the lyric screen by finishing its activity on a tap; nothing is saved or broadcast first.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.LyricModeActivity;

public final class LyricCloseClick implements View.OnClickListener {
    public final LyricModeActivity activity;

    public LyricCloseClick(LyricModeActivity lyricModeActivity) {
        this.activity = lyricModeActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
