package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.ComponentActivity$b;
import androidx.activity.result.d$a;

import app.dialog.BaseDialog;
import app.dialog.ScanFileDialog;
import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SelectScanFolderActivity;
import com.zlylib.fileselectorlib.ui.FileSelectorActivity;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Dialog with three scan sources: two fixed folders, a manual multi-select picker, or the whole
 * disk. Choices are saved under last_scan_folder.
 */
public final class ScanFolderPickerClickListener implements View.OnClickListener {
    public final SelectScanFolderActivity activity;

    public ScanFolderPickerClickListener(SelectScanFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ScanFileDialog fileDialog2 = new ScanFileDialog(this.activity);
        fileDialog2.bindButton(R.id.btn_sel_baidu, new BaseDialog.ButtonCallback() {
            @Override
            public final void onPrimary() {
                // 指定的路径的多指定
                File target_file1 = new File("/storage/emulated/0/BaiduNetdisk");
                File target_file2 = new File("/storage/emulated/0/Download/BaiduNetdisk");
                String real_path = null;
                // Counts missing folders downward; -2 means neither path exists.
                int scan_count = 0;
                if (target_file1.exists()){
                    real_path = target_file1.getAbsolutePath();
                } else {
                    scan_count--;
                }
                if (target_file2.exists()) {
                    // When both exist they are joined with a newline. The joined string is what
                    // gets saved and shown.
                    real_path = real_path != null ? real_path + "\n" +  target_file2.getAbsolutePath(): target_file2.getAbsolutePath();
                } else {
                    scan_count--;
                }

                // With only one folder present, only that path is saved.
                if (scan_count == -2)
                    Toast.makeText(activity.context, "本地没该文件夹", Toast.LENGTH_LONG).show();
                else {
                    PlayDataStore mPlayDataStore = PlayDataStore.getInstance();
                    mPlayDataStore.putPlayInfo("last_scan_folder", real_path);

                    // 在tv_scan_file_list上展示
                    final TextView textView = activity.findViewById(R.id.tv_scan_file_list);
                    if (textView != null) {
                        // Scrolling lets a multi-line path list move inside the text view.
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
                Objects.requireNonNull(hostActivity);
                // The picker starts at the external storage root, with a trailing separator.
                String lastFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                // The activity is held weakly. If it is gone when the picker launches, nothing
                // happens.
                Reference activityRef = new WeakReference<>(hostActivity);
                Bundle launchOptions = null;
                Reference fragmentRef = new WeakReference<>(null);
                // 配置文件选择器：多选，最多100个，只显示音视频文件，请求码为1
                i2.a_2 selectOptions = i2.a_2.a_3.a;
                selectOptions.a = new String[0];
                selectOptions.b = String.valueOf(0);
                selectOptions.c = false;
                selectOptions.d = 10;
                selectOptions.e = false;
                selectOptions.g = i2.a_2.h;
                // d, c, a and e are set twice. Only these later values take effect.
                selectOptions.d = 100;
                selectOptions.c = false;
                selectOptions.a = new String[]{"mp3", "m4a", "ogg", "wav", "mp4", "flv", "avi", "mkv", "mov"};
                selectOptions.e = true;
                // This value is passed as the request code when the picker starts.
                selectOptions.f = 1;
                Context context = (Context) activityRef.get();
                if (context != null) {
                    Intent intent = new Intent();
                    intent.setClass(context, FileSelectorActivity.class);
                    if (lastFolder != null && lastFolder.length() > 0) {
                        intent.putExtra("LastScanFolder", lastFolder);
                    }
                    // 从 Fragment 启动时走 Fragment 的结果回调流程，否则直接由 Activity 启动
                    androidx.fragment.app.m_2 fragment = (androidx.fragment.app.m_2) fragmentRef.get();
                    // With no fragment, the else branch casts the context to e.e_2 and starts the
                    // picker from it. Any other context type throws ClassCastException.
                    if (fragment != null) {
                        int requestCode = selectOptions.f;
                        // A fragment launch requires the fragment to be attached, or it throws.
                        if (fragment.t == null) {
                            throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
                        }
                        androidx.fragment.app.a0_2 fragmentManager = fragment.u();
                        if (fragmentManager.v != null) {
                            androidx.fragment.app.a0_2.k_2 launchedInfo = new androidx.fragment.app.a0_2.k_2(fragment.f_3, requestCode);
                            // A record of the fragment and the request code is appended before
                            // launching.
                            fragmentManager.y.addLast(launchedInfo);
                            d$a launcher = fragmentManager.v;
                            Objects.requireNonNull(launcher);
                            launcher.this$0.e.add(launcher.val$a);
                            androidx.activity.result.d registry = launcher.this$0;
                            int launchCode = launcher.val$b;
                            c.a_2 contract = launcher.val$c;
                            ComponentActivity$b activityRegistry = (ComponentActivity$b) registry;
                            ComponentActivity componentActivity = activityRegistry.this$0;
                            c.a_2.a_3 syncResult = contract.b(componentActivity, intent);
                            // A non-null synchronous result is delivered by posting to the main
                            // looper; no activity is started.
                            if (syncResult != null) {
                                new Handler(Looper.getMainLooper()).post(new androidx.activity.b_2(activityRegistry, launchCode, syncResult));
                            } else {
                                Intent launchIntent = contract.a(intent);
                                // Gives the extras the activity's class loader so Parcelables
                                // inside them can be unmarshalled.
                                if (launchIntent.getExtras() != null && launchIntent.getExtras().getClassLoader() == null) {
                                    launchIntent.setExtrasClassLoader(componentActivity.getClassLoader());
                                }
                                // Activity options travel as an extra. They are removed and passed
                                // to the start call instead.
                                if (launchIntent.hasExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")) {
                                    launchOptions = launchIntent.getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                                    launchIntent.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                                }
                                // Three launch kinds: permission request, IntentSender request, or
                                // a plain activity start.
                                if ("androidx.activity.result.contract.action.REQUEST_PERMISSIONS"
                                        .equals(launchIntent.getAction())) {
                                    String[] permissions = launchIntent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
                                    // A missing permission array becomes an empty one.
                                    v.a_2.b(componentActivity, permissions == null ? new String[0] : permissions, launchCode);
                                } else if ("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST"
                                        .equals(launchIntent.getAction())) {
                                    androidx.activity.result.f_2 senderRequest = (androidx.activity.result.f_2) launchIntent.getParcelableExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST");
                                    try {
                                        IntentSender intentSender = senderRequest.a;
                                        Intent fillInIntent = senderRequest.b;
                                        int flagsMask = senderRequest.c;
                                        int flagsValues = senderRequest.d;
                                        componentActivity.startIntentSenderForResult(intentSender, launchCode, fillInIntent, flagsMask, flagsValues, 0, launchOptions);
                                    } catch (IntentSender.SendIntentException sendException) {
                                        // A send failure is posted to the main looper as a result;
                                        // it is not thrown to the caller.
                                        new Handler(Looper.getMainLooper()).post(new androidx.activity.c_2(activityRegistry, launchCode, sendException));
                                    }
                                } else {
                                    componentActivity.startActivityForResult(launchIntent, launchCode, launchOptions);
                                }
                            }
                        } else {
                            androidx.fragment.app.x_2 host = fragmentManager.p;
                            Objects.requireNonNull(host);
                            // Without a registered launcher, only request code -1 may start. Any
                            // other code throws.
                            if (requestCode != -1) {
                                throw new IllegalStateException("Starting activity with a requestCode requires a FragmentActivity host");
                            }
                            Context hostContext = host.b;
                            w.a_2.a_3.b(hostContext, intent, null);
                        }
                    } else {
                        ((e.e_2) context).startActivityForResult(intent, selectOptions.f);
                    }
                }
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
                    textView.setText("全盘");
                    textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    PlayDataStore mPlayDataStore = PlayDataStore.getInstance();
                    // Saved only when the text view exists; otherwise the previous choice stays
                    // stored.
                    mPlayDataStore.putPlayInfo("last_scan_folder", "");
                }
            }

            @Override
            public final void onSecondary() {
            }
        });
        fileDialog2.show();
    }
}
