/*
 * Lets the user pick folders and start a media scan that runs in ScanFileService, then shows its
 * progress and result. startScan checks all-files access on Android 11 and later and refuses a
 * scan within 30 seconds of the stored last scan time. It then disables the scan button and binds
 * the service through a ScanConnection that carries the mode switch and a latestFirst flag.
 * ScanReceiver, registered in onCreate, shows the running count and then the final count and
 * elapsed time. It opens ContentFileActivity when files were found. scanState, scanStartTime,
 * statusText and scanButton are shared between these paths.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.Service.ScanFileService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.datastore.BaseActivity;
import app.datastore.PlayDataStore;
import app.listeners.ScanConnection;
import app.listeners.ScanFolderLongClickListener;
import app.listeners.ScanFolderPickerClickListener;
import app.listeners.ScanModeCheckedListener;
import app.listeners.ScanModeClickListener;
import strings.StringTable;

public class SelectScanFolderActivity extends BaseActivity {
    public View scanButton;
    public long scanStartTime;
    public static final int INITIAL_STATE = 0;
    public ScanConnection scanConnection;
    public ScanFileService.ScanBinder scanService;
    /**
     * -1 before any scan, 0 from startScan until the completion broadcast, and 1 after it;
     * onResume and onDestroy read it.
     */
    public int scanState = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scan_folder);
        actionBarId = R.id.select_scan_folder_abc;
        title = "扫描文件";
        initActionBar();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ScanFileNumAction");
        intentFilter.addAction("RecvScanFile");
        // Stays registered for the whole life of the activity and is removed in onDestroy.
        scanReceiver = new ScanReceiver(this);
        registerReceiver(scanReceiver, intentFilter);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Views and listeners are rebound on every resume. ScanReceiver writes to scanButton and
        // statusText, and both are assigned in this method.
        scanButton = findViewById(R.id.btn_do_scan);
        scanButton.setOnClickListener(new ScanModeClickListener(this));
        View btn = findViewById(R.id.btn_scan_path);
        btn.setOnClickListener(new ScanFolderPickerClickListener(this));
        TextView scanFolder = findViewById(R.id.tv_scan_file_list);
        String lastScanFolder = PlayDataStore.getInstance().getPlayInfo("last_scan_folder");
        if (null != lastScanFolder) {
            // An empty stored folder means the whole storage and is shown as 全盘. startScan checks
            // for this exact label.
            scanFolder.setText(lastScanFolder.isEmpty() ? "全盘" : lastScanFolder);
            scanFolder.setOnLongClickListener(new ScanFolderLongClickListener(scanFolder));
        }
        statusText = findViewById(R.id.tv_scan_file);
        String pt = PlayDataStore.getInstance().getPlayInfo("last_scan_time");
        // Only values longer than six characters are parsed as epoch milliseconds; shorter ones
        // leave the last-scan line unchanged.
        if (pt.length() > 6) {
            SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String playTime = SDF.format(new Date(Long.parseLong(pt)));
            int scanCount = PlayDataStore.getInstance().getPrefInt("last_scan_file_count", 0);
            TextView tv = findViewById(R.id.tv_scan_last);
            tv.setText("上次扫描时间: " + playTime + " 文件数量: " + scanCount);
        }
        // Reset on every resume but during a scan, so the elapsed time reported at completion
        // counts from the scan's start.
        if (scanState != 0)
            scanStartTime = System.currentTimeMillis();
        Switch switchScanMode = findViewById(R.id.switchScanMode);
        switchScanMode.setOnCheckedChangeListener(new ScanModeCheckedListener(switchScanMode));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unbinds when a connection was created, whether or not its binder has arrived yet.
        if(null != scanConnection)
            unbindService(scanConnection);
        if (null != scanReceiver) {
            unregisterReceiver(scanReceiver);
        }
        // The toast only informs the user. The receiver was already unregistered above, so this
        // screen no longer hears the completion.
        if (scanState == 0) {
            Toast.makeText(context, "进入后台继续扫描 完成后会提示 请勿重复扫描", Toast.LENGTH_LONG).show();
        }
    }

    public static void startScan(SelectScanFolderActivity scanFolderActivity) {
        try {
            // On Android 11 and later the scan needs all-files access. Without it the settings
            // page opens and this call returns, so the user must press scan again after granting
            // access.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    Toast.makeText(scanFolderActivity, StringTable.values[0], Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    scanFolderActivity.startActivity(intent);
                    return;
                }
            }
        } catch (Exception ex) {
            // A failure in the permission check itself is printed, and the scan goes ahead.
            ex.printStackTrace();
        }
        // Set before the throttle check, which uses it as the current time.
        scanFolderActivity.scanStartTime = System.currentTimeMillis();
        String strTime = PlayDataStore.getInstance().getPlayInfo("last_scan_time");
        if (strTime.length() > 6) {
            long tm = Long.parseLong(strTime);
            long timeDiff = scanFolderActivity.scanStartTime - tm;
            // For example, a last scan stored at 1,000,000 ms and a current time of 1,020,000 ms
            // give 20,000 < 30,000, so the scan is refused.
            if (timeDiff < 30 * 1000) {
                Toast.makeText(scanFolderActivity.context, "距上次扫描不足30秒,请勿频繁扫描", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // From here the scan counts as running until ScanReceiver sets scanState to 1 and
        // re-enables the button.
        scanFolderActivity.scanState = 0;
        scanFolderActivity.scanButton.setEnabled(false);
        Switch switchScanMode = scanFolderActivity.findViewById(R.id.switchScanMode);
        int mode = 0;
        if (switchScanMode.isChecked()) {
            mode = 1;
        }
        TextView scanFolder = scanFolderActivity.findViewById(R.id.tv_scan_file_list);
        // True only when the label reads 全盘, which happens when no folder was chosen.
        boolean latestFirst = scanFolder.getText().toString().equals("全盘");
        // The connection of an earlier scan from this screen is let go before the new one.
        if (null != scanFolderActivity.scanConnection)
            scanFolderActivity.unbindService(scanFolderActivity.scanConnection);
        scanFolderActivity.scanConnection = new ScanConnection(scanFolderActivity, mode, latestFirst);
        Intent intent = new Intent(scanFolderActivity, ScanFileService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The connection is kept so
        // that onDestroy and the next scan can unbind it.
        scanFolderActivity.bindService(intent, scanFolderActivity.scanConnection, Context.BIND_AUTO_CREATE);
    }

    public TextView statusText;

    public static final class ScanReceiver extends BroadcastReceiver {
        public SelectScanFolderActivity activity;
        public ScanReceiver(Activity act) {
            // The cast means this receiver works only with a SelectScanFolderActivity.
            activity = (SelectScanFolderActivity) act;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ScanFileNumAction")) {
                // The running count comes in the intent extra and defaults to 0.
                int cnt = intent.getIntExtra("intent_extra_scan_file_num", 0);
                activity.statusText.setText("已扫描出" + cnt + "个音视频文件...");
            } else if (action.equals("RecvScanFile")) {
                // The final count is read from the stored preference, not from the intent.
                int files = PlayDataStore.getInstance().getPrefInt("last_scan_file_count", 0);
                long endTime = System.currentTimeMillis();
                // Whole seconds by integer division, so 95,400 ms gives 95.
                long totalUsedTime = (endTime - activity.scanStartTime) / 1000;
                String result = "扫描完成，共扫描出" + files + "个音视频文件" + " 共花费" + totalUsedTime + "秒";
                activity.statusText.setText(result);
                activity.scanButton.setEnabled(true);
                activity.scanButton.setAlpha(1.0f);
                activity.scanState = 1;
                Toast.makeText(activity.context, "扫描完成", Toast.LENGTH_SHORT).show();
                // With no files found the screen stays open to show the result; otherwise it moves
                // to the file list and closes.
                if (files > 0) {
                    Intent filePlayIntent = new Intent();
                    filePlayIntent.setClass(activity.context, ContentFileActivity.class);
                    activity.startActivity(filePlayIntent);
                    activity.finish();
                }
            }
        }
    }

    public ScanReceiver scanReceiver;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 1) {
            ArrayList<String> res = data.getStringArrayListExtra("extra_result_selection");
            if (null != res) {
                StringBuilder builder = new StringBuilder();
                // An empty selection keeps the previous folder unchanged.
                if (res.size() == 0) {
                    return;
                }
                for (String s : res) {
                    // One path per line, each followed by a newline. The stored value is therefore
                    // never empty, and the label no longer reads 全盘.
                    builder.append(s).append("\n");
                }
                PlayDataStore.getInstance().putPlayInfo("last_scan_folder", builder.toString());
                TextView tv = findViewById(R.id.tv_scan_file_list);
                if (null != tv) {
                    tv.setText(builder.toString());
                    // Lets a long folder list scroll inside the TextView.
                    tv.setMovementMethod(ScrollingMovementMethod.getInstance());
                }
            }
        }
    }
}
