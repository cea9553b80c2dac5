package app.listeners;

import com.example.ffmpeg_test.MainActivity;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * Stores the user name and expiry reported by Analytics and sets the activity's expired flag.
 */
public final class UserSessionCallback implements Analytics.ExpireCallback {
  private final MainActivity activity;

  public UserSessionCallback(MainActivity mainActivity) {
    this.activity = mainActivity;
  }

  @Override
  public final void onUserName(String str) {
    activity.settings.putPlayInfo("last_user_name", str);
  }

  @Override
  public final void onExpireTime(long expireTime) {
    // A negative time marks the account expired without saving it.
    if (expireTime < 0) {
      activity.expired = true;
      return;
    }
    activity.settings.putPlayInfo("expire_time", expireTime + "");
    // expireTime is in seconds, so it is scaled to milliseconds before comparing with the clock.
    // Zero is saved but still counts as expired.
    if (expireTime == 0 || expireTime * 1000 < System.currentTimeMillis()) {
      activity.expired = true;
    } else {
      activity.expired = false;
    }
  }
}
