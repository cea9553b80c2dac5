package com.example.ffmpeg_test;

    public final class MainActivityWaveListener implements WaveView.TimelineTouchListener {
        public final MainActivity activity;

        public MainActivityWaveListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onSeek(long currentTime) {
            // The wave cursor is set before the player seeks and is redrawn after it too. The int
            // cast truncates values outside int range.
            activity.views.waveView.setCurrentTime((int) currentTime);
            activity.views.waveView.postInvalidate();
            activity.player.seekTo(currentTime);
            activity.views.waveView.postInvalidate();
        }

        @Override
        public final void onTouchDown() {
        }

        @Override
        public final void onTouchUp() {
        }
    }
