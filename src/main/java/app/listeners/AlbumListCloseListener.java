/*
 * Closes the album list screen when the attached view is clicked, by calling finish on the
 * activity it was built with.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.AlbumListActivity;

public final class AlbumListCloseListener implements View.OnClickListener {
    public final AlbumListActivity activity;

    public AlbumListCloseListener(AlbumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
