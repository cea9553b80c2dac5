/*
 * A Runnable that shows a short error toast with the given message, but only while the owning
 * callback's item still has a non-null target.
 */
package com.example.ffmpeg_test;

import android.widget.Toast;

public final class DownloadErrorToast implements Runnable {

    public final FileDetailCallback owner;
    public final String message;

    @Override
    public void run() {
        if (this.owner.item.target != null) {
            Toast.makeText(this.owner.activity.context, "下载出错:" + message, Toast.LENGTH_SHORT).show();
        }
    }

    public DownloadErrorToast(FileDetailCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }
}
