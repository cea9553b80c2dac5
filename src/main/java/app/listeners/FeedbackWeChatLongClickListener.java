/*
 * On long press, copies a fixed account id to the clipboard and shows a confirming toast.
 * Returning true marks the long click as consumed, so no ordinary click follows it.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.datastore.BaseActivity;
import app.datastore.ClipboardHelper;
import com.example.ffmpeg_test.FeedbackActivity;

public final class FeedbackWeChatLongClickListener implements View.OnLongClickListener {
    public final FeedbackActivity activity;

    public FeedbackWeChatLongClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        ClipboardHelper.getInstance().copyText("wx_demo_account");
        BaseActivity base = this.activity;
        Toast.makeText(base.context, "已复制微信号到剪切板", Toast.LENGTH_SHORT).show();
        return true;
    }
}
