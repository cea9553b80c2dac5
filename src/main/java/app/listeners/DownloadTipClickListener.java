/*
 * On click, opens a 320-by-320 tip dialog and fills its subtitle from the download_tip string
 * resource. Both of its buttons are wired to listeners that only mark the dialog as closing.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import app.dialog.BaseDialog;
import com.example.ffmpeg_test.OnlineFileDetailActivity;
import com.example.ffmpeg_test.R;

public final class DownloadTipClickListener implements View.OnClickListener {
    public final OnlineFileDetailActivity activity;

    public DownloadTipClickListener(OnlineFileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        BaseDialog dialog = new BaseDialog(activity.context, R.layout.common_tip_toast, 320, 320, true);
        ((TextView)dialog.findViewById(R.id.ToastContentSub)).setText(activity.getResources().getString(R.string.download_tip, 10, activity.downloadLimit));
        dialog.bindButton(R.id.toast_ok, new DownloadTipOkListener(dialog));
        dialog.bindButton(R.id.toast_quit, new DownloadTipQuitListener(dialog));
        dialog.show();
    }
}
