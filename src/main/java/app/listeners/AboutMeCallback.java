/*
 * Handles the reply to a network call made from AboutMeActivity. On success it reads the
 * expireTime number from the body, stores it as text under "expire_time" in the shared
 * PlayDataStore, then posts an ExpireTimeRefreshTask to the UI thread. Failures are ignored.
 */
package app.listeners;

import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class AboutMeCallback implements Analytics.NetCallback {

   public final AboutMeActivity activity;

   @Override
   public final void onFailure(int code, String body) {
   }

   @Override
   public final void onSuccess(int code, String body) {
      long expireTime = Analytics.getLong(body, "expireTime");
      StringBuilder builder = new StringBuilder();
      builder.append(expireTime);
      String value = builder.toString();
      PlayDataStore store = PlayDataStore.getInstance();
      store.putPlayInfo("expire_time", value);
      // Posted only after the store write, so the new value is already saved before the refresh
      // runs.
      this.activity.runOnUiThread(new ExpireTimeRefreshTask(this));
   }

   public AboutMeCallback(AboutMeActivity activity) {
      this.activity = activity;
   }
}
