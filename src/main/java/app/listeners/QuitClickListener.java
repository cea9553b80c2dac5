/*
 * Click handler that finishes the user list activity; it keeps no state beyond that activity.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.UserListActivity;

/**
 * Closes the user list.
 */
public final class QuitClickListener implements View.OnClickListener {
    public final UserListActivity activity;

    public QuitClickListener(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
