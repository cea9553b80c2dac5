/*
 * UI-thread task queued by UserListResponseCallback after a user list response. It shows a long
 * toast with the count it was given, then asks UserListActivity to refresh the list, passing
 * false.
 */
package app.listeners;

import android.widget.Toast;

import com.example.ffmpeg_test.UserListActivity;

public final class OnlineUserCountToast implements Runnable {
  private final int count;
  private final UserListResponseCallback outer;

  public OnlineUserCountToast(UserListResponseCallback userListResponseCallback, int count) {
    this.outer = userListResponseCallback;
    this.count = count;
  }

  @Override
  public final void run() {
    Toast.makeText(this.outer.activity.appContext, new StringBuilder("1天内在线共有: ").append(this.count).toString(), Toast.LENGTH_LONG).show();
    UserListActivity.refreshUserList(this.outer.activity, false);
  }
}
