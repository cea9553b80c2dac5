/*
 * Turns gestures over the player into panel visibility changes and seeks for the landscape
 * activity. While the switch is checked, a single tap shows three INVISIBLE panels and schedules
 * them to hide again, or hides them if they are visible. Drag distances are kept in the activity's
 * pendingSeekCount and previewed in a toast, then applied as one relative seek when setTouching
 * receives 1.
 */
package app.listeners;

import android.view.View;
import android.widget.Switch;

import app.datastore.ToastHelper;
import com.example.ffmpeg_test.MainLandActivity;
import com.example.ffmpeg_test.PlayerManager;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SwipeTouchListener;

public final class PlayerGestureListener implements SwipeTouchListener.TouchCallback {
    public final MainLandActivity activity;
    public final Switch toggleSwitch;
    public final View panelA;
    public final View panelB;
    public final View panelC;


    public PlayerGestureListener(MainLandActivity activity, Switch toggleSwitch, View panelA, View panelB, View panelC) {
        this.activity = activity;
        this.toggleSwitch = toggleSwitch;
        this.panelA = panelA;
        this.panelB = panelB;
        this.panelC = panelC;
    }

    @Override
    public final void onDoubleTap() {
    }

    @Override
    public final void onSingleTap() {
        if (!toggleSwitch.isChecked()) {
            return;
        }

        if (this.panelA.getVisibility() == View.INVISIBLE) {
            this.panelA.setVisibility(View.VISIBLE);
            this.panelB.setVisibility(View.VISIBLE);
            this.panelC.setVisibility(View.VISIBLE);
            this.activity.pendingTime = System.currentTimeMillis();
            // Hide the panels again after 5 seconds unless they were shown again meanwhile
            this.activity.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // Allows one second of timer drift. If a later tap reset pendingTime 2 s
                    // afterwards, this run finds about 2000 ms remaining, not under 1000, so it
                    // leaves the panels to that tap's own timer.
                    if (Math.abs(activity.pendingTime + 5000L - System.currentTimeMillis()) < 1000L) {
                        if (!toggleSwitch.isChecked()) {
                            return;
                        }

                        panelA.setVisibility(View.INVISIBLE);
                        panelB.setVisibility(View.INVISIBLE);
                        panelC.setVisibility(View.INVISIBLE);
                    }
                }
            }, 5000L);
        } else {
            this.panelA.setVisibility(View.INVISIBLE);
            this.panelB.setVisibility(View.INVISIBLE);
            this.panelC.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final boolean tryMove(int dists, int dt) {
        // Integer division turns dists into seconds as dists*10/1000, so any distance under 100 in
        // size counts as no move and clears the pending seek; 250 gives 2 seconds.
        if (dists * 10 / 1000 == 0) {
            this.activity.pendingSeekCount = 0;
            return false;
        }

        this.activity.pendingSeekCount = dists;
        String msg = "快进: " + this.activity.pendingSeekCount * 10 / 1000 + "秒";
        if (dists < 0) {
            // A backward move negates the product so the toast shows a positive count; -300 reads
            // as 3 seconds back.
            msg = "快退: " + this.activity.pendingSeekCount * -10 / 1000 + "秒";
        }

        // The preview adds dists*10 to the current position, the same offset setTouching later
        // passes to seekRelative.
        msg = msg + "\n" + String.format(
                "%s", AppUtil.formatTime(PlayerManager.getInstance().getPosition()
                        + this.activity.pendingSeekCount * 10, 0));

        ToastHelper.of(this.activity, this.activity.toastView).show(msg, 2000);
        return false;
    }

    @Override
    public final void setTouching(int inTouch) {
        // Only a value of 1 applies the stored seek; other values leave it pending.
        if (inTouch == 1) {
            if (this.activity.pendingSeekCount != 0) {
                PlayerManager.getInstance().seekRelative(this.activity.pendingSeekCount * 10);
                this.activity.pendingSeekCount = 0;
            }

        }
    }
}
