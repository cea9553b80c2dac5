/*
 * Restarts the app update download from the About tab on a long press, and also offers that start
 * as a static helper.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.R;

/**
 * The long-press downloads the remote version again, whatever was downloaded before.
 */
public final class ForceUpdateLongClickListener implements View.OnLongClickListener {
    public final AboutMeFragment fragment;

    public ForceUpdateLongClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    // Shows the progress and starts the download thread, which installs the file when complete.
    public static void startDownload(AboutMeFragment fragment) {
        fragment.rootView.findViewById(R.id.download_update_process).setVisibility(View.VISIBLE);
        fragment.rootView.findViewById(R.id.download_update_tip).setVisibility(View.VISIBLE);
        // ApkDownloadThread is an inner class, so it is created through the fragment.
        fragment.new ApkDownloadThread().start();
    }

    @Override
    public final boolean onLongClick(View view) {
        startDownload(fragment);
        // Returning false leaves the long press unconsumed, so the view's click listener can still
        // fire when the finger lifts.
        return false;
    }
}
