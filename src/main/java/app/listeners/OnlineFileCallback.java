/*
 * Network callback for the online file screen that moves both outcomes onto the UI thread. A
 * failure posts SendHandlerMessageTask, which signals the activity's handler. A success passes the
 * code and body to OnlineFileSuccessTask.
 */
package app.listeners;

import com.example.ffmpeg_test.OnlineFileDetailActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class OnlineFileCallback implements Analytics.NetCallback {
  final OnlineFileDetailActivity activity;

  public OnlineFileCallback(OnlineFileDetailActivity onlineFileDetailActivity) {
    this.activity = onlineFileDetailActivity;
  }

  @Override
  public final void onFailure(int code, String str) {
    this.activity.runOnUiThread(new SendHandlerMessageTask(this));
  }

  @Override
  public final void onSuccess(int code, String str) {
    this.activity.runOnUiThread(new OnlineFileSuccessTask(this, code, str));
  }
}
