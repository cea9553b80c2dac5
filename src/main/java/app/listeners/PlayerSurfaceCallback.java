/*
 * Surface callback for the home player's view that hands each newly created surface holder to the
 * fragment's player. Size changes and destruction are ignored, so nothing detaches the display.
 */
package app.listeners;

import android.view.SurfaceHolder;

import com.example.ffmpeg_test.HomeFragment;

public final class PlayerSurfaceCallback implements SurfaceHolder.Callback {
  private final HomeFragment fragment;

  public PlayerSurfaceCallback(HomeFragment homeFragment) {
    this.fragment = homeFragment;
  }

  @Override
  public final void surfaceChanged(
    SurfaceHolder surfaceHolder, int format, int width, int height) {
  }

  @Override
  public final void surfaceCreated(SurfaceHolder surfaceHolder) {
    this.fragment.player.setDisplay(surfaceHolder);
  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
  }
}
