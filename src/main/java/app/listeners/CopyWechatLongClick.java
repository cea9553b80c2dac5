/*
 * On a long press, copies a fixed ID string to the clipboard and confirms with a short toast.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.datastore.ClipboardHelper;
import com.example.ffmpeg_test.AboutMeActivity;

public final class CopyWechatLongClick implements View.OnLongClickListener {
    public final AboutMeActivity activity;

    public CopyWechatLongClick(AboutMeActivity aboutMeActivity) {
        this.activity = aboutMeActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        ClipboardHelper.getInstance().copyText("demo_wechat_id");
        Toast.makeText(this.activity.context, "已复制微信号到剪切板", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
