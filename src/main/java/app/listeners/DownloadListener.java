/*
 * Takes the download callbacks and moves each one to the UI thread as a small runnable that
 * updates the shared progress bar and saves progress in PlayDataStore. onTotal records the start
 * time and total, then SetMaxRunnable sets maxProgress, which SetProgressRunnable and
 * FinishRunnable use afterwards.
 */
package app.listeners;

import android.widget.ProgressBar;

import app.datastore.PlayDataStore;

import com.example.ffmpeg_test.Util.Analytics;

//用于软件更新的时候保存进度
public final class DownloadListener implements Analytics.ProgressCallback {
    public final ProgressBar bar;
    public final AboutMeFragment.ApkDownloadThread thread;
    /**
     * Stays 0 until the posted SetMaxRunnable runs.
     */
    public int maxProgress;


    @Override
    public final void onTotal(final int total){
        PlayDataStore.getInstance().putPlayInfo("last_download_time", "" + System.currentTimeMillis() / 1000);
        PlayDataStore.getInstance().putPlayInfo("last_download_total", "" + total);
        thread.fragment.getActivity().runOnUiThread(new SetMaxRunnable(this, total));
    }
    @Override
    public final void onProgress(final int progress) {
        thread.fragment.getActivity().runOnUiThread(new SetProgressRunnable(this, progress));
    }

    public DownloadListener(AboutMeFragment.ApkDownloadThread thread, ProgressBar bar) {
        this.thread = thread;
        this.bar = bar;
        maxProgress = 0;
    }
    @Override
    public final void onComplete() {
        thread.fragment.getActivity().runOnUiThread(new FinishRunnable(this));
    }

}
