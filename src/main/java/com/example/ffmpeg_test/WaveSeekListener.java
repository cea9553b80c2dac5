/*
 * Routes the wave timeline's seek to the home fragment: the wave cursor and the player both move
 * to the given time in ms, while touch down and up do nothing.
 */
package com.example.ffmpeg_test;

    public final class WaveSeekListener implements WaveView.TimelineTouchListener {
        /**
         * Its binding's waveView and its player are used on every seek.
         */
        public final HomeFragment activity;

        public WaveSeekListener(HomeFragment activity) {
            this.activity = activity;
        }

        @Override
        public final void onSeek(long currentTime) {
            // The wave cursor is set before the player seeks and is redrawn after it too. The int
            // cast truncates values outside int range.
            activity.binding.waveView.setCurrentTime((int) currentTime);
            activity.binding.waveView.postInvalidate();
            activity.player.seekToMillis(currentTime);
            activity.binding.waveView.postInvalidate();
        }

        @Override
        public final void onTouchDown() {
        }

        @Override
        public final void onTouchUp() {
        }
    }
