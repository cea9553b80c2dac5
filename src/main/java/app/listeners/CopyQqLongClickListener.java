/*
 * On a long press, copies a fixed number string to the clipboard through the shared helper and
 * shows a short toast on the activity's context confirming the copy.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.datastore.ClipboardHelper;
import com.example.ffmpeg_test.AboutMeActivity;

public final class CopyQqLongClickListener implements View.OnLongClickListener {
    public final AboutMeActivity activity;

    public CopyQqLongClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        ClipboardHelper.getInstance().copyText("123456789");
        Toast.makeText(activity.context, "已复制QQ号到剪切板", Toast.LENGTH_SHORT).show();
        return true;
    }
}
