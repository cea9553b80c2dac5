/*
 * On click, tries to launch the app for a fixed package, then copies a fixed account id to the
 * clipboard, shows a toast and logs an about_me event.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.datastore.BaseActivity;
import app.datastore.ClipboardHelper;
import com.example.ffmpeg_test.Util.Analytics;

public final class FeedbackWeChatClickListener implements View.OnClickListener {
    public final BaseActivity activity;

    public FeedbackWeChatClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        BaseActivity base = this.activity;
        Intent launchIntent = base.context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");

        // When the package is absent, the launch intent is null and startActivity throws; the
        // catch turns that into a not-installed toast, and the copy and logging below still run.
        try {
            this.activity.context.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.activity.context, "没有安装相关软件", Toast.LENGTH_SHORT).show();
        }

        ClipboardHelper.getInstance().copyText("wx_demo_account");
        Toast.makeText(this.activity.context, "已复制微信号到剪切板", 0).show();
        Analytics.logEvent("about_me", "VX");
    }
}
