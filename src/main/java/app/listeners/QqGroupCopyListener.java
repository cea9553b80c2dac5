/*
 * Long-press handler, usable from any BaseActivity, that copies a fixed group number to the
 * clipboard, shows a short toast and consumes the press.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.datastore.BaseActivity;
import app.datastore.ClipboardHelper;

public final class QqGroupCopyListener implements View.OnLongClickListener {
  private final BaseActivity activity;

  public QqGroupCopyListener(BaseActivity feedbackActivity) {
    this.activity = feedbackActivity;
  }

  @Override
  public final boolean onLongClick(View v) {
    ClipboardHelper.getInstance().copyText("987654321");
    Toast.makeText(this.activity.context, "已复制QQ群号到剪切板", 0).show();
    return true;
  }
}
