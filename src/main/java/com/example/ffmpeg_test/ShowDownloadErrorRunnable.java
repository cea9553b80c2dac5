/*
 * Shows a short toast with a download-error prefix and the given message, using the owner's
 * activity context, but only while the owner's item still has a view.
 */
package com.example.ffmpeg_test;

import android.view.View;
import android.widget.Toast;

public final class ShowDownloadErrorRunnable implements Runnable {
    public final FileDetailCallback owner;
    public final String message;
    public ShowDownloadErrorRunnable(FileDetailCallback o, String m)
    {
        owner = o;
        message = m;
    }

    @Override
    public void run() {
        View view = owner.item.view;
        if (view != null) {
            Toast.makeText(owner.activity.context, "下载出错:" + message, Toast.LENGTH_SHORT).show();
        }
    }
}
