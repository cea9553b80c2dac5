/*
 * Each click starts a new WebBrowser activity with IntentExtraUrlType 8, through an explicit
 * intent built from the activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.WebBrowser;

/**
 * Opens the purchase terms (WebBrowser page 8).
 */
public final class PrivacyClickListener implements View.OnClickListener {
    public final UpdateProActivity activity;

    public PrivacyClickListener(UpdateProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 8);
        activity.startActivity(intent);
    }
}
