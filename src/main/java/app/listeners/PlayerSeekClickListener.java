/*
 * Handles a click according to the action code fixed at construction. Code 0 sets activeFinish and
 * finishes the activity, codes 1 and 2 send the same PlayCtrolPlay broadcast, and code 3 seeks
 * back 5 seconds with a toast.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.datastore.ToastHelper;
import com.example.ffmpeg_test.MainLandActivity;
import com.example.ffmpeg_test.PlayerManager;
import com.example.ffmpeg_test.Util.AppUtil;

public final class PlayerSeekClickListener implements View.OnClickListener {
    public final int action;
    public final MainLandActivity activity;

    public PlayerSeekClickListener(MainLandActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.activeFinish = true;
                this.activity.finish();
                return;
            case 1:
            case 2:
                this.activity.sendBroadcast(new Intent("PlayCtrolPlay"));
                return;
            case 3:
                PlayerManager.getInstance().seekRelative(-5000);
                String text = "快退: 5秒\n" + String.format("%s",
                        AppUtil.formatTime(PlayerManager.getInstance().getPosition() - 5000, 0));
                ToastHelper.of(this.activity, activity.toastView).show(text, 2000);
                return;
            // Any action code other than 0 to 3 lands here and seeks forward 5000, mirroring case
            // 3.
            default:
                PlayerManager.getInstance().seekRelative(5000);
                String text1 = "快进: 5秒\n" + String.format(
                        "%s", AppUtil.formatTime(PlayerManager.getInstance().getPosition() + 5000, 0));
                ToastHelper.of(this.activity, this.activity.toastView).show(text1, 2000);
        }
    }
}
