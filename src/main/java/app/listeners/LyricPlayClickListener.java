/*
 * Click handler that sends a "PlayCtrolPlay" broadcast through the activity's appContext. Whatever
 * receives that action does the playing; this class only signals it.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.LyricModeActivity;

public final class LyricPlayClickListener implements View.OnClickListener {

   public final LyricModeActivity activity;

   public LyricPlayClickListener(LyricModeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent("PlayCtrolPlay");
      this.activity.appContext.sendBroadcast(intent);
   }
}
