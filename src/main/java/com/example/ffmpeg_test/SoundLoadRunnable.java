package com.example.ffmpeg_test;

import java.io.File;

public final class SoundLoadRunnable implements Runnable {
    public final MainActivity activity;
    public final MainActivity.WaveCallback callback;
    public final File soundFile;
    public final int startTime;

    public SoundLoadRunnable(MainActivity activity, File file, int startTime, MainActivity.WaveCallback callback) {
        this.activity = activity;
        this.soundFile = file;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.activity.waveReady = false;
        byte[] sound = this.activity.audioDecoder.sound(this.soundFile.getAbsolutePath());
        this.activity.binding.waveView.setType(1);
        this.activity.binding.waveView.setData(sound);
        this.activity.binding.waveView.setDuration(this.activity.duration);
        this.activity.binding.waveView.lines = this.activity.binding.lyricView.getLines();
        this.activity.binding.waveView.lineIndex = 0;
        this.activity.binding.waveView.setCurrentTime(this.startTime);
        this.activity.binding.waveView.postInvalidate();
        this.activity.waveReady = true;
        MainActivity.WaveCallback waveCallback = this.callback;
        if (waveCallback != null) {
            MainActivity.SoundCallback soundCallback = (MainActivity.SoundCallback) waveCallback;
            soundCallback.mainActivity.runOnUiThread(new WaveLoadedRunnable(soundCallback));
        }
    }
}
