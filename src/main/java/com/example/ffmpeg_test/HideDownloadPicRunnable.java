/*
 * Hides the download picture inside the row view held by owner.item, and does nothing while that
 * row view is null.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class HideDownloadPicRunnable implements Runnable {
    public final FileDetailCallback owner;

    public HideDownloadPicRunnable(FileDetailCallback o) {
        owner = o;
    }

    @Override
    public void run() {
        View view = owner.item.view;
        if (view != null) {
            View downloadPic = view.findViewById(R.id.pic_download);
            downloadPic.setVisibility(View.GONE);
        }
    }
}
