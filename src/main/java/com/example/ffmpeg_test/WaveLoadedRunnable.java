package com.example.ffmpeg_test;

public final class WaveLoadedRunnable implements Runnable {
    public final MainActivity.SoundCallback callback;

    public WaveLoadedRunnable(MainActivity.SoundCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (!MainActivity.isFinished(this.callback.mainActivity)) {
            this.callback.mainActivity.currentIndex = this.callback.mainActivity.binding.waveView.locate(this.callback.path);
            this.callback.mainActivity.refreshViews();
            MainActivity mainActivity = this.callback.mainActivity;
            mainActivity.player.seekTo(mainActivity.playPosition);
        }
    }
}
