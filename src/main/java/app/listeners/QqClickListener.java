/*
 * Tries to launch another app by its package name, then copies a fixed number to the clipboard and
 * confirms with a toast.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.datastore.BaseActivity;
import app.datastore.ClipboardHelper;

/**
 * Opens QQ and copies the QQ number, as the WeChat button does with its account.
 */
public final class QqClickListener implements View.OnClickListener {
    public final BaseActivity activity;

    public QqClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent launchIntent = activity.context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
        // Any exception from the launch is caught and shown as a toast, so the copy below runs
        // whether or not the app opened.
        try {
            activity.context.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity.context, "没有安装相关软件", Toast.LENGTH_SHORT).show();
        }
        ClipboardHelper.getInstance().copyText("123456789");
        Toast.makeText(activity.context, "已复制QQ号到剪切板", Toast.LENGTH_SHORT).show();
    }
}
