/*
 * Builds a tip dialog on each click, fills its sub-text from the download_tip string, and binds
 * its ok and quit buttons to listeners that hold the same dialog.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import app.dialog.BaseDialog;
import com.example.ffmpeg_test.OnlineFileActivity;
import com.example.ffmpeg_test.R;

/**
 * Shows how many files may be downloaded a day and how many are left today.
 */
public final class MoreClickListener implements View.OnClickListener {
    public final OnlineFileActivity activity;

    public MoreClickListener(OnlineFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BaseDialog dialog = new BaseDialog(activity, R.layout.common_tip_toast, 320, 320, true);
        ((TextView) dialog.findViewById(R.id.ToastContentSub)).setText(activity.getString(R.string.download_tip, 10, activity.downloadLimit));
        dialog.bindButton(R.id.toast_ok, new DownloadTipOkListener(dialog));
        dialog.bindButton(R.id.toast_quit, new DownloadTipQuitListener(dialog));
        dialog.show();
    }
}
