/*
 * Posted to the UI thread by SoundLoadTask, and acts only when nothing is playing. segmentIndex
 * becomes 0 when playMode is 2 and albumMode is 1; otherwise it is the wave view's segment at the
 * task's position. Unless the task's mode is 2, the segment is then refreshed and the player seeks
 * to pointA.
 */
package com.example.ffmpeg_test;

public final class PlaybackResumeTask implements Runnable {
    public final HomeFragment.LoadCallback task;

    public PlaybackResumeTask(HomeFragment.LoadCallback task) {
        this.task = task;
    }

    @Override
    public final void run() {
        int segIndex = HomeFragment.DEFAULT_SEG_INDEX;

        if (!this.task.outer.isPlaying()) {
            HomeFragment.LoadCallback t = this.task;
            if (this.task.outer.playMode == 2 && this.task.outer.albumMode == 1) {
                t.outer.segmentIndex = 0;
            } else {
                t.outer.segmentIndex = this.task.outer.binding.waveView.segmentIndexAt(this.task.position);
            }

            if (this.task.mode != 2) {
                this.task.outer.refreshSegment();
                this.task.outer.player.seekTo(this.task.outer.pointA);
            }
        }
    }
}
