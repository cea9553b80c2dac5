/*
 * Runs on the UI thread after the wave data loads: unless the fragment is detached, it picks the
 * segment containing the callback's position, refreshes that segment and then seeks the player to
 * the fragment's pointA.
 */
package com.example.ffmpeg_test;

public final class WaveLoadedRunnable implements Runnable {
    public final HomeFragment.LoadCallback callback;

    public WaveLoadedRunnable(HomeFragment.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (!this.callback.outer.isDetached()) {
            this.callback.outer.segmentIndex = this.callback.outer.binding.waveView.segmentIndexAt(this.callback.position);
            this.callback.outer.refreshSegment();
            HomeFragment fragment = this.callback.outer;
            fragment.player.seekTo(fragment.pointA);
        }
    }
}
