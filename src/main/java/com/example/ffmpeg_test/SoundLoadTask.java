/*
 * Loads a sound file's samples and hands them to the wave view, together with the duration, lyric
 * lines and lyric offset. It then selects the segment index and redraws. autoResume is false while
 * this runs and turns true only after the segment is set, after which a LoadCallback gets a
 * PlaybackResumeTask posted to the UI thread.
 */
package com.example.ffmpeg_test;

import java.io.File;

public final class SoundLoadTask implements Runnable {
    public final HomeFragment fragment;
    public final File file;
    public final int index;
    public final HomeFragment.Callback callback;

    public SoundLoadTask(HomeFragment outer, File soundFile, int segIndex, HomeFragment.Callback callback) {
        this.fragment = outer;
        this.file = soundFile;
        this.index = segIndex;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.fragment.autoResume = false;
        byte[] audioData = this.fragment.myPlayer.sound(this.file.getAbsolutePath());
        this.fragment.binding.waveView.setType(1);
        this.fragment.binding.waveView.setData(audioData);
        this.fragment.binding.waveView.setDuration(this.fragment.duration);
        WaveView waveView = this.fragment.binding.waveView;
        waveView.lines = this.fragment.binding.lyricView.getLines();
        waveView.lyricOffset = this.fragment.lyricOffset;
        try {
            this.fragment.binding.waveView.setSegmentIndex(this.index);

        } catch (Exception e) {
            e.printStackTrace();
            // If setSegmentIndex fails, the task ends here, leaving autoResume false, with no
            // redraw and no resume.
            return;
        }
        // postInvalidate requests a redraw from any thread.
        this.fragment.binding.waveView.postInvalidate();
        this.fragment.autoResume = true;
        if (this.callback != null) {
            try {
                // A callback that is not a LoadCallback throws here. The exception is printed and
                // nothing is posted.
                HomeFragment.LoadCallback loadCallback = (HomeFragment.LoadCallback) this.callback;
                loadCallback.outer.getActivity().runOnUiThread(new PlaybackResumeTask(loadCallback));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
