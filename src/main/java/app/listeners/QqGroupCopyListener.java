package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.FeedbackActivity;
import app.datastore.ClipboardHelper;

/**
 * The long-press copies the group number to the clipboard and confirms with a short toast.
 */
public final class QqGroupCopyListener implements View.OnLongClickListener {
  private final FeedbackActivity activity;

  public QqGroupCopyListener(FeedbackActivity feedbackActivity) {
    this.activity = feedbackActivity;
  }

  @Override
  public final boolean onLongClick(View v) {
    ClipboardHelper.getInstance().copyText("987654321");
    Toast.makeText(this.activity.context, "已复制QQ群号到剪切板", 0).show();
    return true;
  }
}
