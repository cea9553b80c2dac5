/*
 * Opens the in-app web browser with URL type 5 when tapped and logs a "share" analytics event.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.WebBrowser;

public final class ShareClick implements View.OnClickListener {
    public final AboutMeFragment host;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.host.context, WebBrowser.class);
        // The type number alone tells the browser what to load; CommonTipClick uses 7 the same
        // way.
        intent.putExtra("IntentExtraUrlType", 5);
        AboutMeFragment fragment = this.host;
        fragment.startActivity(intent);
        Analytics.logEvent("activity", "share");
    }

    public ShareClick(AboutMeFragment aboutMeFragment) {
        this.host = aboutMeFragment;
    }
}
