/*
 * Fills a screen with the saved account name, the expiry time, the app version with an update
 * notice and the user id, and wires each row to its own listener object. onCreate reads saved
 * values from PlayDataStore, calls /getVersion when the cached remote version is over an hour old,
 * and brings back a download progress bar when a recent download left progress between 1 and 99.
 * Progress is shared through the saved last_download_progress value: DownloadListener and its
 * runnables write it, and ProgressPollThread reads it every three seconds. A LoginReceiver
 * registered at the end of onCreate updates the account row after a login broadcast. onDestroy
 * unregisters that receiver and interrupts the poll thread.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.HttpRequester;
import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import app.datastore.PlayDataStore;
import app.listeners.AboutMeCallback;
import app.listeners.AboutMeCopySerialListener;
import app.listeners.AboutMeLongClickListener;
import app.listeners.AccountClickListener;
import app.listeners.ButtonTapAdapter;
import app.listeners.CancelUserLongClickListener;
import app.listeners.QqGroupCopyListener;
import app.listeners.CopyQqLongClickListener;
import app.listeners.CopyWechatLongClick;
import app.listeners.HelpClickListener;
import app.listeners.WebBrowserOpenListener;
import app.listeners.QqClickListener;
import app.listeners.QqGroupJoinClickListener;
import app.listeners.QuitAccountLongClickListener;
import app.listeners.UserAgreementClickListener;
import app.listeners.VersionLongClickListener;
import app.listeners.VipUpdateClickListener;
import app.listeners.FeedbackWeChatClickListener;

import app.datastore.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import per.goweii.actionbarex.ActionBarEx;

public class AboutMeActivity extends BaseActivity {

    /**
     * The mode passed to ButtonTapAdapter for the time-data row.
     */
    public static final int NONE = 0;

    /**
     * Set to this in onCreate so that clearAccount and the inner classes can reach the screen; it
     * stays null until then.
     */
    public AboutMeActivity activity;

    /**
     * Kept so onDestroy unregisters the same instance that onCreate registered.
     */
    public LoginReceiver receiver;

    /**
     * True once a stored or broadcast user name has been shown. onCreate also uses it to decide
     * whether the cancel-user row starts visible.
     */
    public boolean loginFlag = false;

    /**
     * Read from AppUtil.getUid in onCreate. It is sent as uid in the /getVersion and
     * /getExpireTime requests and shown in the serial-id row.
     */
    public String userId;

    // Polls the saved download progress until it reaches 100; stopped at onDestroy.
    public ProgressPollThread pollThread;

    /**
     * Puts the account rows back into the logged-out look and empties the saved last_user_name, so
     * the next onCreate shows no name. It then posts /getExpireTime for the current uid, with
     * AboutMeCallback handling the answer. It changes views directly, so it must run on the UI
     * thread.
     */
    public static void clearAccount(AboutMeActivity activity) {
        activity.loginFlag = false;
        TextView userAccount = activity.findViewById(R.id.tv_about_me_account);
        if (userAccount != null) {
            userAccount.setText("登录账户");
            userAccount.setTextColor(activity.getResources().getColor(R.color.Gold));
        }
        TextView quit = activity.findViewById(R.id.tv_quit_account);
        quit.setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.about_me_cancel_user).setVisibility(View.INVISIBLE);

        //清理账号记录
        PlayDataStore.getInstance().putPlayInfo("last_user_name", "");
        JSONObject json = new JSONObject();
        // A JSONException from put is only printed; the request is still posted with whatever the
        // object holds.
        try {
            json.put("uid", activity.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.post("/getExpireTime", json.toString(),
                new AboutMeCallback(activity));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_me_activity);
        // Must be set before the listeners and the receiver below are built, because they reach
        // the screen through this field.
        activity = this;

        // Read before any row that shows or sends it.
        userId = AppUtil.getUid();
        ActionBarEx actionBarEx = findViewById(R.id.about_me_content_abc);
        TextView titleTextView = (TextView) actionBarEx.getView(R.id.abc_common_title);
        titleTextView.setText("关于");
        View moreView = findViewById(R.id.btn_menu_more);
        if (moreView != null) {
            moreView.setVisibility(View.INVISIBLE);
        }

        View vipUpdate = findViewById(R.id.about_me_vip_update);
        if (vipUpdate != null) {
            vipUpdate.setOnClickListener(new VipUpdateClickListener(this));
        }

        //设置关于talk
        View aboutTalk = findViewById(R.id.about_me_tv);
        if (aboutTalk != null) {
            aboutTalk.setOnClickListener(new HelpClickListener(this));
        }

        // Runs before the login state is read; LoginReceiver calls it again after a login.
        refreshExpireTime();

        View accountClick = findViewById(R.id.about_me_account);
        if (accountClick != null) {
            //获取账号
            String oldUserName = PlayDataStore.getInstance().getPlayInfo("last_user_name");
            // A non-empty saved name marks the user as logged in: the name replaces the label, the
            // quit row appears and loginFlag turns true.
            if (oldUserName.length() > 0) {
                TextView userAccount = activity.findViewById(R.id.tv_about_me_account);
                userAccount.setText(oldUserName);
                userAccount.setTextColor(getResources().getColor(R.color.Yellow50));
                TextView quit = activity.findViewById(R.id.tv_quit_account);
                quit.setVisibility(View.VISIBLE);
                loginFlag = true;
            }
            accountClick.setOnClickListener(new AccountClickListener(this));
        }

        TextView tvQuitAccount = findViewById(R.id.tv_quit_account);
        if (tvQuitAccount != null) {
            tvQuitAccount.setOnLongClickListener(new QuitAccountLongClickListener(this));
        }

        View timeDataView = findViewById(R.id.about_me_time_data);
        if(timeDataView != null){
            timeDataView.setOnClickListener(new ButtonTapAdapter(this,NONE));
            timeDataView.setOnLongClickListener(new AboutMeLongClickListener(this));
        }

        View userAgreement = findViewById(R.id.about_me_user_agreement);
        if (userAgreement != null) {
            userAgreement.setOnClickListener(new UserAgreementClickListener(this));
        }

        View privacyAgreement = findViewById(R.id.about_me_privacy);
        if (privacyAgreement != null) {
            privacyAgreement.setOnClickListener(new WebBrowserOpenListener(this));
        }

        //设置版本信息
        TextView tvVersion = findViewById(R.id.tv_version);
        TextView tvUpdate = findViewById(R.id.tv_update);
        if (tvVersion != null && tvUpdate != null) {
            String version = AppUtil.getVersionName();
            tvVersion.setText(version);
            // Reads the check time in seconds written by UpdateCheckCallback; 0 means no check has
            // been saved yet.
            int lastCheckTime = PlayDataStore.getInstance().getPrefInt("last_remote_version_time", 0);
            // The server is asked again when no check is saved or the last one is over 3600
            // seconds old. For example, a check at 1000 s and now 5000 s gives 4000 > 3600, so a
            // request goes out; now 4000 s gives 3000, and the cached version is used instead.
            if (lastCheckTime == 0 || (System.currentTimeMillis() / 1000 - lastCheckTime > 3600)) {
                requestVersion();
            } else {
                String remoteVersion = PlayDataStore.getInstance().getPlayInfo("last_remote_version");
                // Versions are compared as floats parsed from the stored strings; for example,
                // remote 2.3 against installed 2.1 shows the update text.
                float ver = Float.parseFloat(remoteVersion);
                if (version != null && ver > Float.parseFloat(version)) {
                    tvUpdate.setText("发现新版本:" + remoteVersion + " 长按这里升级\n若没有反应,请关闭该界面再次打开重试");
                }
            }

            tvVersion.setOnLongClickListener(new VersionLongClickListener(this));
            tvUpdate.setOnLongClickListener(new UpdateLongClickListener(this , tvUpdate));

            int lastTime = PlayDataStore.getInstance().getPrefInt("last_download_time", 0);
            int exists = PlayDataStore.getInstance().getPrefInt("last_download_progress", 0);
            // Saved progress older than 360 seconds counts as abandoned and is reset, so a
            // long-stopped download does not bring the bar back. For example, a last write at 1000
            // s and now 1400 s gives 400 > 360.
            if (System.currentTimeMillis() / 1000 - lastTime > 360 && exists != 0) {
                PlayDataStore.getInstance().putPlayInfo("last_download_progress", "0");
                exists = 0;
            }

            // A finished download is cleared as well, so the bar comes back only for saved
            // progress strictly between 0 and 100.
            if (exists == 100) {
                PlayDataStore.getInstance().putPlayInfo("last_download_progress", "0");
                exists = 0;
            }

            // While a download is under way, the update row is disabled and polling starts again;
            // this is how the bar resumes when the screen is reopened mid-download.
            if (exists > 0) {
                tvUpdate.setEnabled(false);
                //更新进度
                ProgressBar progressBar = findViewById(R.id.download_update_process);
                progressBar.setVisibility(View.VISIBLE);
                findViewById(R.id.download_update_tip).setVisibility(View.VISIBLE);
                progressBar.setMax(100);
                pollThread = new ProgressPollThread();
                pollThread.start();
            }
        }

        View serialId = findViewById(R.id.about_me_serial_id);
        TextView tvSerialId = findViewById(R.id.tv_serial_id);
        if (serialId != null && tvSerialId != null) {
            tvSerialId.setText(userId + "  长按复制");
            serialId.setOnLongClickListener(new AboutMeCopySerialListener(activity));
        }

        View cancelUser = findViewById(R.id.about_me_cancel_user);
        // The row is hidden unless the stored name above set loginFlag, but its long-press
        // listener is attached either way.
        if (!loginFlag) {
            cancelUser.setVisibility(View.INVISIBLE);
        }
        cancelUser.setOnLongClickListener(new CancelUserLongClickListener(this));

        // Each of the three contact buttons gets both a tap listener and a long-press listener;
        // the help button below gets only a tap listener.
        Button btnQQ = findViewById(R.id.btn_qq);
        btnQQ.setOnClickListener(new QqClickListener(this));
        btnQQ.setOnLongClickListener(new CopyQqLongClickListener(this));

        Button btnQQGroup = findViewById(R.id.btn_qq_group);
        btnQQGroup.setOnClickListener(new QqGroupJoinClickListener(this));
        btnQQGroup.setOnLongClickListener(new QqGroupCopyListener(this));

        Button btnWx = findViewById(R.id.btn_wx);
        btnWx.setOnClickListener(new FeedbackWeChatClickListener(this));
        btnWx.setOnLongClickListener(new CopyWechatLongClick(this));

        Button btnHelp = findViewById(R.id.btn_help);
        btnHelp.setOnClickListener(new HelpClickListener(this));

        // Registered last, so the views the receiver updates are already set up when a broadcast
        // arrives. It stays registered until onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("LoginRegisterRet");
        receiver = new LoginReceiver();
        registerReceiver(receiver, filter);
    }

    /**
     * Posts the uid to /getVersion. The answer arrives in UpdateCheckCallback, which hands all
     * view work to the UI thread through runOnUiThread.
     */
    public final void requestVersion() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.post("/getVersion", json.toString(), new UpdateCheckCallback());
    }

    // The answer of /getVersion for this screen.
    public final class UpdateCheckCallback implements Analytics.NetCallback {
            public final AboutMeActivity activity = AboutMeActivity.this;

            /**
             * Caches the reported version together with the time of this check in seconds, which
             * the one-hour test in onCreate reads next time. VersionCheckRunnable then updates the
             * views on the UI thread.
             */
            @Override
            public void onSuccess(int responseId, String body) {
                String version = Analytics.getString(body, "version");
                PlayDataStore.getInstance().putPlayInfo("last_remote_version", version);
                PlayDataStore.getInstance().putPlayInfo("last_remote_version_time", "" + System.currentTimeMillis() / 1000);
                AboutMeActivity.this.runOnUiThread(new VersionCheckRunnable(this, version));
            }

            /**
             * A failure leaves the cache untouched, so the next onCreate asks again while the
             * saved check is still over an hour old.
             */
            @Override
            public void onFailure(int responseId, String errorMessage) {

            }
    }

    /**
     * Reads the saved percentage every 3000 ms and posts it to the bar. It stops after posting
     * 100, which hides the bar and its tip, or when onDestroy interrupts it.
     */
    public final class ProgressPollThread extends Thread {
        @Override
        public void run() {
            // Looked up once. Each posted runnable captures this view and the value read in that
            // round, because progress is declared fresh inside the loop.
            ProgressBar progressBar = findViewById(R.id.download_update_process);
            while (true) {
                int progress = PlayDataStore.getInstance().getPrefInt("last_download_progress", 0);
                AboutMeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                        if (progress == 100) {
                            progressBar.setVisibility(View.INVISIBLE);
                            ((TextView) findViewById(R.id.download_update_tip)).setVisibility(View.INVISIBLE);
                        }
                    }
                });
                // Tested after posting, so the last round still delivers 100 to the views before
                // the loop ends.
                if (progress == 100) {
                    break;
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // the screen is gone: the download itself goes on
                    break;
                }
            }
        }
    }

    /**
     * Downloads update.apk from the server's download URL into the download directory, naming the
     * file after the cached remote version. DownloadListener reports progress to the bar, and a
     * non-null file is passed to installApk.
     */
    public final class DownloadThread extends Thread {
        @Override
        public void run() {
            try {
                ProgressBar progressBar = findViewById(R.id.download_update_process);
                String version = PlayDataStore.getInstance().getPlayInfo("last_remote_version");
                String path = AppUtil.getDirPath("download") + "/" + version + ".apk";
                // downloadFile returns the finished file, so this thread waits here until the
                // download ends; a null result skips the install.
                File file = AppUtil.downloadFile(HttpRequester.getDownloadUrl() + "update.apk", path, new DownloadListener(AboutMeActivity.this, progressBar));
                if (file != null) {
                    //下载完成
                    installApk(AboutMeActivity.this, file);
                }
            } catch (Exception e) {
                // Any failure is printed and dropped. The saved progress stays at its last value
                // until onCreate's 360-second rule clears it.
                e.printStackTrace();
            }

        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (pollThread != null) {
            // Interrupting wakes the poll thread from sleep, and its catch ends the loop. If the
            // thread is between sleeps, the flag makes its next sleep throw at once.
            pollThread.interrupt();
        }
    }

    /**
     * Shows the state of the saved expire_time, stored in seconds. It always broadcasts
     * UserDataChanged, with intent_extra_expire set to 1 when the time is unset or past and 0
     * otherwise.
     */
    public final void refreshExpireTime() {
        //获取过期时间
        long expireTime = PlayDataStore.getInstance().getPrefLong("expire_time");
        TextView leftTime = findViewById(R.id.tv_show_left_time);
        boolean showConfig = false;
        Intent intent = new Intent("UserDataChanged");
        // Zero or a past time counts as expired. The stored seconds are multiplied by 1000 to
        // compare with currentTimeMillis.
        if (expireTime == 0 || (expireTime * 1000) < System.currentTimeMillis()) {
            leftTime.setText("体验时间已完成 ");
            showConfig = true;
        } else {
            // more than five years left counts as lifetime
            long seconds = (expireTime * 1000 - System.currentTimeMillis()) / 1000 - 5L * 365 * 60 * 60 * 24;
            // For example, six years left leaves about one year of positive seconds and shows the
            // lifetime text; two years left gives a negative value and shows the formatted date.
            if (seconds > 0) {
                leftTime.setText("体验时间完成时间 终生");
            } else {
                // No time zone or locale is given, so the device defaults are used.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String format = sdf.format(new Date(expireTime * 1000));
                leftTime.setText("体验完成时间 " + format);
            }
        }
        intent.putExtra("intent_extra_expire", showConfig ? 1 : 0);
        sendBroadcast(intent);
    }

    /**
     * A receiver registered without a handler runs on the main thread, so it may change views
     * directly. Every broadcast of this action marks the user as logged in and refreshes the
     * expiry row; the name is saved and shown only when its extra is non-empty.
     */
    public final class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("LoginRegisterRet")) {
                activity.loginFlag = true;
                String userName = intent.getStringExtra("login_register_user_name");
                if (userName != null && userName.length() > 0) {
                    PlayDataStore.getInstance().putPlayInfo("last_user_name", userName);
                    TextView userAccount = findViewById(R.id.tv_about_me_account);
                    if (userAccount != null) {
                        userAccount.setText(userName);
                        userAccount.setTextColor(getResources().getColor(R.color.Yellow50));
                    }
                    TextView quit = activity.findViewById(R.id.tv_quit_account);
                    quit.setVisibility(View.VISIBLE);
                }
                refreshExpireTime();
            }
        }
    }

    /**
     * Opens the APK through a FileProvider content URI with read permission granted, because the
     * installer cannot read the app's private path directly. The authority is the package name
     * plus .ess.file.provider. getUriForFile sits outside the try, so a file outside the
     * provider's configured paths throws to the caller. Starting from the application context
     * requires FLAG_ACTIVITY_NEW_TASK, and a failure to start the activity is only printed.
     */
    public static void installApk(AboutMeActivity activity, File file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = SuperPlayerApplication.appContext;
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".ess.file.provider", file);
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        try{
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
