/*
 * Click handler that opens the in-app WebBrowser with URL type 3, then logs a "show_help" event
 * under "about_me". It keeps only a Context, which is either the activity itself or the context
 * field of a fragment.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.WebBrowser;
import com.example.ffmpeg_test.Util.Analytics;

public final class HelpClickListener implements View.OnClickListener {

   public final Context owner;

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent();
      intent.setClass(this.owner, WebBrowser.class);
      intent.putExtra("IntentExtraUrlType", 3);
      this.owner.startActivity(intent);
      Analytics.logEvent("about_me", "show_help");
   }

   public HelpClickListener(AboutMeFragment owner) {
      this.owner = owner.context;
   }

   public HelpClickListener(AboutMeActivity owner) {
      this.owner = owner;
   }
}
