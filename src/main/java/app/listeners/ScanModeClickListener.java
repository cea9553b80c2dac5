/*
 * Starts a folder scan on a click of the scan button. It first logs an analytics event with the
 * switch mode, "append" when checked and "cover" otherwise, followed by the stored scan folder.
 */
package app.listeners;

import android.view.View;
import android.widget.Switch;

import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SelectScanFolderActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class ScanModeClickListener implements View.OnClickListener {
    public final SelectScanFolderActivity activity;

    public ScanModeClickListener(SelectScanFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final Switch switchMode = activity.findViewById(R.id.switchScanMode);
        PlayDataStore mPlayDataStore = PlayDataStore.getInstance();
        String real_path = mPlayDataStore.getPlayInfo("last_scan_folder");
        // The event is skipped only when no folder value is stored; an empty stored value is still
        // logged.
        if (real_path != null)
            Analytics.logEvent("scan_file", (switchMode.isChecked() ? "append: " : "cover: ") + real_path);
        SelectScanFolderActivity.startScan(activity);
        // Dims the scan button only when the scan started.
        if (activity.scanState == 0)
            activity.scanButton.setAlpha(0.5f);
    }
}
