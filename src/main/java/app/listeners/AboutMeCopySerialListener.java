package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.AboutMeActivity;
import app.datastore.ClipboardHelper;

/**
 * The long-press copies the activity's uid to the clipboard and confirms with a short toast.
 */
public final class AboutMeCopySerialListener implements View.OnLongClickListener {
  private final AboutMeActivity activity;

  public AboutMeCopySerialListener(AboutMeActivity aboutMeActivity) {
    this.activity = aboutMeActivity;
  }

  @Override
  public final boolean onLongClick(View v) {
    ClipboardHelper.getInstance().copyText(this.activity.uid);
    Toast.makeText(this.activity.appContext, "已复制序列号到剪切板", 0).show();
    // Returning true consumes the long press.
    return true;
  }
}
