/*
 * Loads a sound file's data into the fragment's wave view, then hands off to the UI thread to
 * position playback. run reads the bytes through myPlayer and sets the wave view's duration, lyric
 * lines, lyric offset and starting segment before asking for a redraw. autoResume stays false for
 * the whole load and is set back to true only after the wave view is configured.
 */
package com.example.ffmpeg_test;

import java.io.File;

public final class SoundLoadRunnable implements Runnable {
    public final HomeFragment activity;
    public final HomeFragment.Callback callback;
    public final File soundFile;
    public final int startTime;

    public SoundLoadRunnable(HomeFragment activity, File file, int startTime, HomeFragment.Callback callback) {
        this.activity = activity;
        this.soundFile = file;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.activity.autoResume = false;
        byte[] sound = this.activity.myPlayer.sound(this.soundFile.getAbsolutePath());
        this.activity.binding.waveView.setType(1);
        this.activity.binding.waveView.setData(sound);
        this.activity.binding.waveView.setDuration(this.activity.duration);
        this.activity.binding.waveView.lines = this.activity.binding.lyricView.getLines();
        this.activity.binding.waveView.lyricOffset = this.activity.lyricOffset;
        this.activity.binding.waveView.setSegmentIndex(this.startTime);
        // postInvalidate queues the redraw and may be called from any thread, unlike invalidate.
        this.activity.binding.waveView.postInvalidate();
        this.activity.autoResume = true;
        HomeFragment.Callback waveCallback = this.callback;
        if (waveCallback != null) {
            // The callback must be a LoadCallback; any other Callback implementation fails this
            // cast with ClassCastException, and a null callback skips the hand-off entirely.
            HomeFragment.LoadCallback soundCallback = (HomeFragment.LoadCallback) waveCallback;
            soundCallback.outer.getActivity().runOnUiThread(new WaveLoadedRunnable(soundCallback));
        }
    }
}
