/*
 * Offers three ways to choose scan folders from a dialog opened by the click: two fixed download
 * folders, a manual pick through the file selector activity, or the whole disk. The first and
 * third buttons write their choice under the "last_scan_folder" key of the shared play data store
 * and show it in the scan list view. The manual button only starts the selector.
 */
package app.listeners;

import android.content.Intent;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.BaseDialog;
import app.dialog.ScanFileDialog;
import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SelectScanFolderActivity;
import com.zlylib.fileselectorlib.ui.FileSelectorActivity;

import java.io.File;

public final class ScanFolderPickerClickListener implements View.OnClickListener {
    public final SelectScanFolderActivity activity;

    public ScanFolderPickerClickListener(SelectScanFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ScanFileDialog fileDialog2 = new ScanFileDialog(this.activity);
        // Collects whichever of two fixed download folders exist, joining their absolute paths
        // with a newline.
        fileDialog2.bindButton(R.id.btn_sel_baidu, new BaseDialog.ButtonCallback() {
            @Override
            public final void onPrimary() {
                // 指定的路径的多指定
                File target_file1 = new File("/storage/emulated/0/BaiduNetdisk");
                File target_file2 = new File("/storage/emulated/0/Download/BaiduNetdisk");
                String real_path = null;
                // Counts down once for each missing folder, so -2 means neither exists. For
                // example, if only the second folder exists, the count is -1 and the stored value
                // is that one path.
                int scan_count = 0;
                if (target_file1.exists()){
                    real_path = target_file1.getAbsolutePath();
                } else {
                    scan_count--;
                }
                if (target_file2.exists()) {
                    real_path = real_path != null ? real_path + "\n" +  target_file2.getAbsolutePath(): target_file2.getAbsolutePath();
                } else {
                    scan_count--;
                }

                if (scan_count == -2)
                    Toast.makeText(activity.context, "本地没该文件夹", Toast.LENGTH_LONG).show();
                else {
                    PlayDataStore mPlayDataStore = PlayDataStore.getInstance();
                    // The stored value holds two newline-separated paths when both folders exist.
                    mPlayDataStore.putPlayInfo("last_scan_folder", real_path);

                    // 在tv_scan_file_list上展示
                    final TextView textView = activity.findViewById(R.id.tv_scan_file_list);
                    if (textView != null) {
                        // The scrolling movement method lets a multi-path list scroll inside the
                        // text view.
                        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                        textView.setText(real_path);
                    }
                }
            }

            @Override
            public final void onSecondary() {
            }
        });
        fileDialog2.bindButton(R.id.btn_sel_manu, new BaseDialog.ButtonCallback() {
            @Override
            public final void onPrimary() {
                SelectScanFolderActivity hostActivity = activity;
                // The selector starts at the external storage root, with a trailing separator.
                String lastFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                Intent intent = new Intent();
                intent.setClass(hostActivity, FileSelectorActivity.class);
                if (lastFolder != null && lastFolder.length() > 0) {
                    intent.putExtra("LastScanFolder", lastFolder);
                }
                // The chosen folders come back to the activity's onActivityResult as request 1.
                hostActivity.startActivityForResult(intent, 1);
            }

            @Override
            public final void onSecondary() {
            }
        });
        fileDialog2.bindButton(R.id.btn_sel_all, new BaseDialog.ButtonCallback() {
            @Override
            public final void onPrimary() {
                // 在tv_scan_file_list上展示
                final TextView textView = activity.findViewById(R.id.tv_scan_file_list);
                if (textView != null) {
                    // The label is shown and the folder key is overwritten only when the list view
                    // is found.
                    textView.setText("全盘");
                    textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    PlayDataStore mPlayDataStore = PlayDataStore.getInstance();
                    mPlayDataStore.putPlayInfo("last_scan_folder", "");
                }
            }

            @Override
            public final void onSecondary() {
            }
        });
        // The dialog is shown only after all three buttons are bound.
        fileDialog2.show();
    }
}
