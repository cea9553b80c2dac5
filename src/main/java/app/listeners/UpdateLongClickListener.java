/*
 * Picks install or fresh download for the remote APK from the stored remote version, the version
 * given at construction and the saved download size.
 */
package app.listeners;

import android.view.View;

import java.io.File;

import com.example.ffmpeg_test.Util.AppUtil;

import app.datastore.PlayDataStore;

/**
 * The long-press on the update offer: installs a complete earlier download of the remote version,
 * otherwise drops it and downloads it again. Nothing happens while no newer version is known.
 */
public final class UpdateLongClickListener implements View.OnLongClickListener {
    public final AboutMeFragment fragment;
    public final String oldVersion;

    public UpdateLongClickListener(AboutMeFragment fragment, String oldVersion) {
        this.fragment = fragment;
        this.oldVersion = oldVersion;
    }

    @Override
    public final boolean onLongClick(View view) {
        String newVersion = PlayDataStore.getInstance().getPlayInfo("last_remote_version");
        try {
            // "1.21" against "1.20" differs by about 0.01 and goes on; equal versions give 0 and
            // stop, the margin absorbing float rounding. A missing or non-numeric version throws
            // into the catch.
            if (Float.parseFloat(newVersion) - Float.parseFloat(oldVersion) < 0.005) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        File file = new File(AppUtil.getDirPath("download"), newVersion + ".apk");
        // A file of any other length counts as an incomplete download.
        if (file.exists() && file.length() == PlayDataStore.getInstance().getPrefLong("last_download_total")) {
            AboutMeFragment.installApk(fragment, file);
            return false;
        }
        file.delete();
        ForceUpdateLongClickListener.startDownload(fragment);
        return false;
    }
}
