/*
 * Passes the surface holder to the shared PlayerManager as soon as the surface is created, so
 * video is drawn on it; size changes are only logged, and destruction does nothing.
 */
package com.example.ffmpeg_test;

import android.util.Log;
import android.view.SurfaceHolder;

final public class SurfaceCallback implements SurfaceHolder.Callback {
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("12345", "surfaceCreated in landscape ");
        PlayerManager.getInstance().setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("12345", "surfaceChanged in landscape: " + format + " " + width + " " + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
