/*
 * Long-press handler on the feedback screen that copies a fixed number to the clipboard and shows
 * a short toast (0 is Toast.LENGTH_SHORT). It consumes the press by returning true.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.FeedbackActivity;
import app.datastore.ClipboardHelper;

public final class FeedbackCopyQqListener implements View.OnLongClickListener {
  private final FeedbackActivity activity;

  public FeedbackCopyQqListener(FeedbackActivity feedbackActivity) {
    this.activity = feedbackActivity;
  }

  @Override
  public final boolean onLongClick(View v) {
    ClipboardHelper.getInstance().copyText("123456789");
    Toast.makeText(this.activity.context, "已复制QQ号到剪切板", 0).show();
    return true;
  }
}
