/*
 * Opens RecentFileActivity from the home fragment on a long press.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.RecentFileActivity;

/**
 * Long press on the title bar's file-list button: opens the recently played files.
 */
public final class FileListLongClickListener implements View.OnLongClickListener {
    public final HomeFragment fragment;

    public FileListLongClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.fragment.getContext(), RecentFileActivity.class);
        this.fragment.startActivity(intent);
        // Returning true consumes the long press, so no click fires when the finger lifts.
        return true;
    }
}
