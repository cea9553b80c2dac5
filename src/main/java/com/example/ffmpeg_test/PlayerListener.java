/*
 * Reacts to PlayerManager events for HomeFragment. On completion with a file loaded, playMode 2
 * with albumMode 1 moves on through playNext(false), and any other mode restarts the same file
 * with start(). Errors and video size changes are only logged, and onPrepared does nothing.
 */
package com.example.ffmpeg_test;

import android.util.Log;
import android.view.View;

public final class PlayerListener implements PlayerManager.PlayerCallback {
    public final HomeFragment fragment;

    public PlayerListener(HomeFragment outer) {
        this.fragment = outer;
    }

    @Override
    public final void onPrepared() {
    }

    @Override
    public final void onCompletion() {
        if (fragment.filePath != null) {
            Log.d("1234567", "play onCompletion");
            int modePlay = fragment.playMode;
            int currentItem = fragment.albumMode;
            if (modePlay == 2 && currentItem == 1) {
                fragment.playNext(false);
                return;
            }
            // The four visibility calls run in one pass, so the end state is the fullscreen button
            // invisible and the lock button visible.
            fragment.binding.fullscreenButton.setVisibility(View.VISIBLE);
            fragment.binding.lockButton.setVisibility(View.INVISIBLE);
            fragment.player.start();
            fragment.binding.fullscreenButton.setVisibility(View.INVISIBLE);
            fragment.binding.lockButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onError(int what, int extra) {
        Log.d("12345", "media onError:" + what + "  " + extra);
    }

    @Override
    public final void onVideoSizeChanged(int width, int height) {
        Log.d("12345", "onVideoSizeChanged22222222: " + width + " " + height);
    }
}
