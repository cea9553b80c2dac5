/*
 * Long-press handler on the version text of the about screen. The expected package name comes from
 * the stored last_remote_version value inside the download directory, and a file counts as
 * complete only when its length equals the stored last_download_total. The incomplete path shows
 * the progress bar and tip before starting the activity's DownloadThread.
 */
package com.example.ffmpeg_test;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import com.example.ffmpeg_test.Util.AppUtil;

import app.datastore.PlayDataStore;

public final class UpdateLongClickListener implements View.OnLongClickListener {
    public final AboutMeActivity aboutActivity;
    public final TextView versionView;

    public UpdateLongClickListener(AboutMeActivity aboutMeActivity, TextView textView) {
        this.aboutActivity = aboutMeActivity;
        this.versionView = textView;
    }

    @Override
    public final boolean onLongClick(View view) {
        boolean installed;
        // Disabled on the first long-press so a second press cannot start another install or
        // download; nothing in this method enables it again.
        this.versionView.setEnabled(false);
        String lastPlayInfo = PlayDataStore.getInstance().getPlayInfo("last_remote_version");
        File file = new File(AppUtil.getDirPath("download"), lastPlayInfo + ".apk");
        // Install a complete earlier download, otherwise drop it and download again
        if (!file.exists() || file.length() != PlayDataStore.getInstance().getPrefLong("last_download_total")) {
            // Example: with a stored total of 5000 and a 4000-byte file, the lengths differ, so
            // the file is deleted and a fresh download starts.
            installed = false;
            if (file.exists()) {
                file.delete();
            }
        } else {
            installed = true;
            AboutMeActivity.installApk(this.aboutActivity, file);
        }
        if (!installed) {
            ((ProgressBar) this.aboutActivity.findViewById(R.id.download_update_process)).setVisibility(View.VISIBLE);
            ((TextView) this.aboutActivity.findViewById(R.id.download_update_tip)).setVisibility(View.VISIBLE);
            this.aboutActivity.new DownloadThread().start();
        }
        // Returning false leaves the long-press unconsumed.
        return false;
    }
}
