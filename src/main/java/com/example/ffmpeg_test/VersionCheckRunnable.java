/*
 * Compares a remote version string with the installed version name as floats and, when the remote
 * one is higher, writes an upgrade hint into the about screen's tv_update view.
 */
package com.example.ffmpeg_test;

import android.widget.TextView;

import com.example.ffmpeg_test.Util.AppUtil;

public final class VersionCheckRunnable implements Runnable {
    public final AboutMeActivity.UpdateCheckCallback callback;
    public final String remoteVersion;

    public VersionCheckRunnable(AboutMeActivity.UpdateCheckCallback callback, String remoteVersion) {
        this.callback = callback;
        this.remoteVersion = remoteVersion;
    }

    @Override
    public final void run() {
        // Throws NumberFormatException when remoteVersion is not numeric. Float comparison means
        // 1.10 parses as 1.1 and counts as lower than 1.9.
        float parseFloat = Float.parseFloat(this.remoteVersion);
        String localVersion = AppUtil.getVersionName();
        if (localVersion != null && parseFloat > Float.parseFloat(localVersion)) {
            ((TextView) this.callback.activity.findViewById(R.id.tv_update)).setText("发现新版本:" + this.remoteVersion + " 长按这里升级\n若没有反应,请关闭该界面再次打开重试");
        }
    }
}
