/*
 * Runnable that saves its message with AppUtil.saveToPath into the "superplayer" directory given
 * by AppUtil.getDirPath.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.AppUtil;

public final class SuperPlayerAltMessageRunnable implements Runnable {
  private final String message;
  public SuperPlayerAltMessageRunnable(String s) {
      this.message = s;
  }
  @Override
  public final void run() {
      AppUtil.saveToPath(this.message, AppUtil.getDirPath("superplayer"));
  }
}
