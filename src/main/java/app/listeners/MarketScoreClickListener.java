package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.FeedbackActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class MarketScoreClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    public MarketScoreClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            Uri uri = Uri.parse("market://details?id=" + this.activity.getPackageName());
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, so the store opens in its own task.
            intent.addFlags(268435456);
            this.activity.startActivity(intent);
            // Logged only after startActivity returns, so a launch that throws records no event.
            Analytics.logEvent("about_me", "market_score");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.activity.context, "打开应用市场失败", 0).show();
        }
    }
}
