/*
 * Asks playback to move to the next segment by sending a "PlayCtrolNext" broadcast, then shows a
 * brief "next segment" notice in the landscape activity's own toast view.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.datastore.ToastHelper;
import com.example.ffmpeg_test.MainLandActivity;

public final class NextSegmentClick implements View.OnClickListener {
    public final MainLandActivity activity;

    public NextSegmentClick(MainLandActivity mainLandActivity) {
        this.activity = mainLandActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("PlayCtrolNext");
        this.activity.sendBroadcast(intent);
        MainLandActivity landActivity = this.activity;
        ToastHelper.of(landActivity, landActivity.toastView).show("下一段", 1000);
    }
}
