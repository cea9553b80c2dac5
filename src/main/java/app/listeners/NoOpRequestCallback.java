/*
 * Network callback that ignores both success and failure, so its request has no follow-up.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.Analytics;

public final class NoOpRequestCallback implements Analytics.NetCallback {
  @Override
  public final void onFailure(int i, String str) {
  }

  @Override
  public final void onSuccess(int i, String str) {
  }
}
