package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.FeedbackActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class FeedbackOpenListener implements View.OnClickListener {
    public final AboutMeFragment host;

    public FeedbackOpenListener(AboutMeFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.host.context, FeedbackActivity.class);
        // Started through the host fragment. The event is logged
        // after the launch is requested.
        this.host.startActivity(intent);
        Analytics.logEvent("about_me", "feedback");
    }
}
