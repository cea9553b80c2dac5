/*
 * Long-press handler that opens UserListActivity only when the last user name saved in
 * PlayDataStore equals one fixed account name; any other name, or none, does nothing. It can be
 * built from an activity or a fragment, and uses the fragment's context field to start the
 * activity.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.UserListActivity;

public final class AboutMeLongClickListener implements View.OnLongClickListener {

   public final Context activity;

   @Override
   public final boolean onLongClick(View view) {
      String userName = PlayDataStore.getInstance().getPlayInfo("last_user_name");
      // A compareTo result of 0 means an exact, case-sensitive match; a null name never reaches
      // the comparison.
      if (userName != null && 0 == userName.compareTo("user@mail.example")) {
         Intent intent = new Intent();
         intent.setClass(this.activity, UserListActivity.class);
         this.activity.startActivity(intent);
      }

      // Returning false leaves the long press unconsumed, even when an activity was started.
      return false;
   }

   public AboutMeLongClickListener(AboutMeActivity activity) {
      this.activity = activity;
   }

   public AboutMeLongClickListener(AboutMeFragment fragment) {
      this.activity = fragment.context;
   }
}
