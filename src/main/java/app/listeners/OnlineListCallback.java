/*
 * Network callback for the online file list. Each outcome becomes a Runnable on the activity's UI
 * thread, so parsing and error display touch views only there.
 */
package app.listeners;

import com.example.ffmpeg_test.OnlineFileActivity;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * Both results are handed to the UI thread. Failure sends message 2, and success parses the body
 * there.
 */
public final class OnlineListCallback implements Analytics.NetCallback {

   public final OnlineFileActivity activity;

   @Override
   public final void onFailure(int code, String body) {
      // The failure's code and body are not passed on.
      this.activity.runOnUiThread(new OnlineFileErrorRunnable(this));
   }

   @Override
   public final void onSuccess(int code, String body) {
      this.activity.runOnUiThread(new OnlineListParseTask(this, code, body));
   }

   public OnlineListCallback(OnlineFileActivity activity) {
      this.activity = activity;
   }
}
