/*
 * Expiry values are seconds since the epoch. A negative value sets expired without being stored.
 * Any other value is saved as "expire_time" and compared with the clock, and onError leaves the
 * flag as it was.
 */
package app.listeners;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * Stores the expiry reported by Analytics and sets the fragment's expired flag.
 */
public final class UserSessionCallback implements Analytics.ExpireCallback {
  private final HomeFragment activity;

  public UserSessionCallback(HomeFragment mainActivity) {
    this.activity = mainActivity;
  }

  @Override
  public final void onError(String str) {
  }

  @Override
  public final void onResult(long expireTime) {
    if (expireTime < 0) {
      activity.expired = true;
      return;
    }
    activity.preferences.putPlayInfo("expire_time", expireTime + "");
    // Zero counts as expired. A value of 1000 becomes 1,000,000 ms, which is long past, so it is
    // expired too.
    if (expireTime == 0 || expireTime * 1000 < System.currentTimeMillis()) {
      activity.expired = true;
    } else {
      activity.expired = false;
    }
  }
}
