/*
 * Receives the outcome of a request made through Analytics for one online file and acts on the
 * activity. A nonzero errCode or a failed request posts an error message to the UI thread. errCode
 * 0 starts the downloads on their own threads and posts HideDownloadPicRunnable.
 */
package com.example.ffmpeg_test;

import com.example.ffmpeg_test.Util.Analytics;

public final class FileDetailCallback implements Analytics.NetCallback {
    public final OnlineFileDetailActivity activity;
    public final OnlineFileDetailActivity.DetailItem item;
    public final String fileUrl;

    public FileDetailCallback(OnlineFileDetailActivity activity, OnlineFileDetailActivity.DetailItem item, String downloadUrl) {
        this.activity = activity;
        this.item = item;
        this.fileUrl = downloadUrl;
    }

    @Override
    public final void onSuccess(int errCode, String errMsg) {
        if (errCode != 0) {
            activity.runOnUiThread(new ShowDownloadErrorRunnable(this, errMsg));
        } else {
            if (item.picName != null && item.picName.length() > 0) {
                // The picture is fetched only when picName is non-empty, with a null save path.
                // The file itself goes to item.savePath.
                activity.new DownloadThread(item.picUrl, item.picName, null).start();
            }
            activity.new DownloadThread(fileUrl, item.fileName, item.savePath).start();
            activity.runOnUiThread(new HideDownloadPicRunnable(this));
        }
    }

    @Override
    public final void onFailure(int status, String msg) {
        activity.runOnUiThread(new DownloadErrorToast(this, msg));
    }
}
