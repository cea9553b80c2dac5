/*
 * Opens the in-app web browser with URL type 7 when tapped and logs the tap to analytics.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.WebBrowser;

public final class CommonTipClick implements View.OnClickListener {
    public final AboutMeFragment host;
    public final String url;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.host.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 7);
        AboutMeFragment fragment = this.host;
        fragment.startActivity(intent);
        // The stored url only goes into the analytics event label; the browser is directed by the
        // type extra alone.
        Analytics.logEvent("activity", "common_tip: " + this.url);
    }

    public CommonTipClick(AboutMeFragment aboutMeFragment, String str) {
        this.host = aboutMeFragment;
        this.url = str;
    }
}
