/*
 * Click handler for the user list search panel. It scans the adapter's items in order for the
 * first title containing the typed text. On a match it scrolls the list there, clears the input
 * and hides the panel; otherwise it shows a not-found toast.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.UserListAdapter;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.UserListActivity;

public final class UserSearchClickListener implements View.OnClickListener {
  private final UserListActivity activity;
  private final EditText searchInput;

  public UserSearchClickListener(UserListActivity userListActivity, EditText editText) {
    this.activity = userListActivity;
    this.searchInput = editText;
  }

  @Override
  public final void onClick(View v) {
    String query = this.searchInput.getText().toString();
    // An empty query only toasts and leaves the panel open.
    if (query.length() == 0) {
      Toast.makeText(this.activity.appContext, "请输入uid", 0).show();
      return;
    }
    int foundIndex = -1;
    for (int index = 0; index < this.activity.adapter.items.size(); index++) {
      String str = ((UserListAdapter.UserItem) this.activity.adapter.items.get(index)).title;
      // The match is a substring of the whole title, so a user name or date can match as well as a
      // uid. For example, "12" finds a title holding "uid: 3124".
      if (str != null && str.indexOf(query) >= 0) {
        foundIndex = index;
        break;
      }
    }
    if (foundIndex >= 0) {
      ((RecyclerView) this.activity.findViewById(R.id.rv_user_list)).scrollToPosition(foundIndex);
      this.searchInput.setText("");
      this.activity.findViewById(R.id.panel_search).setVisibility(View.INVISIBLE);
      return;
    }
    Toast.makeText(this.activity.appContext, "没有找到该uid", 0).show();
  }
}
