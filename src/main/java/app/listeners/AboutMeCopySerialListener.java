/*
 * Long-press handler for the About screen or tab. Both constructors read the host's context and
 * userId once, so if the host's userId changes later, a listener that already exists keeps copying
 * the old value.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.AboutMeActivity;
import app.datastore.ClipboardHelper;

/**
 * The long-press copies the serial number (the uid) to the clipboard and confirms with a short
 * toast.
 */
public final class AboutMeCopySerialListener implements View.OnLongClickListener {
  private final Context context;
  private final String uid;

  public AboutMeCopySerialListener(AboutMeActivity aboutMeActivity) {
    this.context = aboutMeActivity.context;
    this.uid = aboutMeActivity.userId;
  }

  public AboutMeCopySerialListener(AboutMeFragment aboutMeFragment) {
    this.context = aboutMeFragment.context;
    this.uid = aboutMeFragment.userId;
  }

  @Override
  public final boolean onLongClick(View v) {
    ClipboardHelper.getInstance().copyText(this.uid);
    Toast.makeText(this.context, "已复制序列号到剪切板", Toast.LENGTH_SHORT).show();
    // Returning true consumes the long press, so no ordinary click follows it.
    return true;
  }
}
