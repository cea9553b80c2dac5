/*
 * Long-press handler on the About screen that cancels the account at once, with no confirmation.
 * When the stored last user name is non-empty, it posts that name and the uid to the cancel
 * endpoint. It always clears the account afterwards.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.Util.Analytics;
import app.datastore.PlayDataStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class CancelUserLongClickListener implements View.OnLongClickListener {
  private final AboutMeActivity activity;

  public CancelUserLongClickListener(AboutMeActivity aboutMeActivity) {
    this.activity = aboutMeActivity;
  }

  @Override
  public final boolean onLongClick(View v) {
    String lastPlayInfo = PlayDataStore.getInstance().getPlayInfo("last_user_name");
    if (lastPlayInfo != null && lastPlayInfo.length() != 0) {
      JSONObject jSONObject = new JSONObject();
      try {
        jSONObject.put("uid", this.activity.userId);
        jSONObject.put("email", lastPlayInfo);
      } catch (JSONException e) {
        // A put failure is only printed, and the post still goes out.
        e.printStackTrace();
      }
      Analytics.post("/cancelUser", jSONObject.toString(), new AboutMeNetCallback(this.activity));
    }
    AboutMeActivity.clearAccount(this.activity);
    return true;
  }
}
