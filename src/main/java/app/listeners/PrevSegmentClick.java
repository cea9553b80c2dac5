/*
 * Landscape previous-segment button. It holds only the activity, which serves both as the
 * broadcast sender and as the host of the toast view.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.datastore.ToastHelper;
import com.example.ffmpeg_test.MainLandActivity;

public final class PrevSegmentClick implements View.OnClickListener {
    public final MainLandActivity activity;

    public PrevSegmentClick(MainLandActivity mainLandActivity) {
        this.activity = mainLandActivity;
    }

    @Override
    public void onClick(View view) {
        // Sends "PlayCtrolPrev" for the player and shows a short confirmation.
        Intent intent = new Intent("PlayCtrolPrev");
        this.activity.sendBroadcast(intent);
        MainLandActivity landActivity = this.activity;
        ToastHelper.of(landActivity, landActivity.toastView).show("上一段", 1000);
    }
}
