/*
 * Click handler that tries to open an external app's group card through a deep link. It then
 * always copies the group number, toasts and logs an analytics event.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.Util.Analytics;
import app.datastore.BaseActivity;
import app.datastore.ClipboardHelper;

public final class QqGroupJoinClickListener implements View.OnClickListener {
  private final BaseActivity activity;

  public QqGroupJoinClickListener(BaseActivity feedbackActivity) {
    this.activity = feedbackActivity;
  }

  @Override
  public final void onClick(View v) {
    try {
      this.activity.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=987654321&card_type=group&source=qrcode")));
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(this.activity.context, "没有安装相关软件", 0).show();
    }
    ClipboardHelper.getInstance().copyText("987654321");
    Toast.makeText(this.activity.context, "已复制QQ群号到剪切板", 0).show();
    Analytics.logEvent("about_me", "qq_group");
  }
}
