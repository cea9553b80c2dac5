/*
 * Keeps the views and the player in step when the wave view timeline is moved. The wave cursor,
 * the player position, the lyric and the seek bar all go to the same time in milliseconds. Touch
 * down and touch up do nothing.
 */
package com.example.ffmpeg_test;

public final class WaveProgressListener implements WaveView.TimelineTouchListener {
    public final HomeFragment fragment;

    public WaveProgressListener(HomeFragment outer) {
        fragment = outer;
    }

    @Override
    public final void onSeek(long time) {
        fragment.binding.waveView.setCurrentTime((int) time);
        fragment.binding.waveView.postInvalidate();
        fragment.player.seekToMillis(time);
        fragment.binding.waveView.postInvalidate();
        fragment.updateLyric();
        fragment.binding.seekBar.setProgress((int) time);
    }

    @Override
    public final void onTouchDown() {
    }

    @Override
    public final void onTouchUp() {
    }
}
