/*
 * Hands a long press on the version view to AboutMeActivity.requestVersion.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;

/**
 * The long-press asks for the remote version again on the About screen.
 */
public final class VersionLongClickListener implements View.OnLongClickListener {
    public final AboutMeActivity activity;

    public VersionLongClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        activity.requestVersion();
        // false reports the long press as not consumed.
        return false;
    }
}
