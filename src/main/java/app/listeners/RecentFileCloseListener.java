/*
 * Closes the recent file screen on click by finishing the activity passed in at construction.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.RecentFileActivity;

public final class RecentFileCloseListener implements View.OnClickListener {
    public final RecentFileActivity activity;

    public RecentFileCloseListener(RecentFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
