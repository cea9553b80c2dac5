/*
 * Builds the account and about screen. onCreate inflates the layout once, checks that every
 * required view exists, wires the click and long-click listeners and registers LoginReceiver,
 * which onDestroy unregisters. Membership data goes from fetchExpireTime to /getExpireTime, and
 * PlayerHandlerHolder stores expire_time and vipDays, which showExpireInfo reads back before it
 * broadcasts UserDataChanged. Version checks use either /getVersion or a cached answer less than
 * an hour old in PlayDataStore. Download progress is shared with DownloadListener through
 * last_download_progress and last_download_time, which ProgressPollThread reads again every three
 * seconds. onCreateView only returns the view built in onCreate, so onCreate must run first.
 */
package app.listeners;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.datastore.PlayDataStore;

import androidx.viewbinding.ViewBindings;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.HttpRequester;
import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutMeFragment extends Fragment {
    /**
     * Return code that PlayerHandlerHolder.onSuccess treats as a plain answer; any other code also
     * posts PlayerStopTask when a user name was sent.
     */
    public static final int DEFAULT_CODE = 0;
    /**
     * Set true by a stored user name in onCreate or by a LoginRegisterRet broadcast, and cleared
     * by resetAccount; onCreate hides the cancel-user row while it is false.
     */
    public boolean loggedIn = false;
    public Context context;
    public ConstraintLayout rootView;
    /**
     * Overwritten by each /getExpireTime answer; showExpireInfo treats 30 or more as a member and
     * 36500 or more as lifetime.
     */
    public int vipDays = 0; //账号的会员天数
    public String userId;
    public long lastCheckTime = 0;

    //根据保存的到期时间展示会员状态，并广播用户数据已变化
    public static void showExpireInfo(AboutMeFragment fragment) {
        // expire_time is kept in seconds, so it is scaled by 1000 before comparing with the clock
        // in milliseconds; a stored 0 always counts as expired.
        long expireTime = PlayDataStore.getInstance().getPrefLong("expire_time");
        TextView tvLeftTime = fragment.rootView.findViewById(R.id.tv_show_left_time);
        TextView tvDesc = fragment.rootView.findViewById(R.id.tv_update_show_desc);
        View vipIcon = fragment.rootView.findViewById(R.id.img_vip_icon);
        Intent intent = new Intent("UserDataChanged");
        long expireMillis = expireTime * 1000;
        if (expireTime != 0 && expireMillis >= System.currentTimeMillis()) {
            tvDesc.setText("升级为Pro版");
            vipIcon.setVisibility(View.GONE);
            // While membership is active, fewer than 30 vip days keeps the upgrade prompt and
            // hides the icon, and 30 or more shows the icon at full opacity.
            if (fragment.vipDays >= 30) {
                tvDesc.setText("您已是尊贵的Pro会员");
                vipIcon.setVisibility(View.VISIBLE);
                vipIcon.setAlpha(1.0f);
            }
            // 36500 days, that is 100 years of 365 days, is shown as lifetime instead of a date.
            tvLeftTime.setText(fragment.vipDays >= 36500 ? "体验完成时间 终生"
                    : "体验完成时间 " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(expireMillis)));
            // The extra is 0 while membership is active and 1 once it has expired, so receivers of
            // UserDataChanged can tell the two cases apart.
            intent.putExtra("intent_extra_expire", 0);
        } else {
            tvLeftTime.setText("体验时间已完成 ");
            intent.putExtra("intent_extra_expire", 1);
            tvDesc.setText("升级为Pro版");
            // Expired members with 30 or more days keep the icon dimmed to 0.3 alpha, and everyone
            // else loses it.
            if (fragment.vipDays >= 30) {
                tvDesc.setText("您的Pro会员已过期，敬请续费使用");
                vipIcon.setVisibility(View.VISIBLE);
                vipIcon.setAlpha(0.3f);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
        }
        // The broadcast is sent on every call, whether or not anything changed.
        fragment.context.sendBroadcast(intent);
    }

    /**
     * Hands the downloaded file to the system package installer through a FileProvider content
     * URI, and the read-grant flag lets the installer open it. getUriForFile throws if no provider
     * with the authority package name plus .ess.file.provider covers the file.
     */
    public static void installApk(AboutMeFragment ctxFragment, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = SuperPlayerApplication.appContext;
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri apkUri = FileProvider.getUriForFile(context,
                context.getPackageName() + ".ess.file.provider", file);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        try {
            // A failure to launch the installer is only logged.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view inflated in onCreate, so the layout is built once per fragment
        // instance, not once per view creation.
        return rootView;
    }

    /**
     * Mirrors the saved download percentage on the progress bar every three seconds, so a download
     * started earlier still shows its progress when the screen is opened again.
     */
    public final class ProgressPollThread extends Thread {
        @Override
        public final void run() {
            ProgressBar bar = rootView.findViewById(R.id.download_update_process);
            while(true) {

                // Read as a percentage from 0 to 100, as written by SetProgressRunnable and
                // FinishRunnable.
                int progress = PlayDataStore.getInstance().getPrefInt("last_download_progress", 0);
                // The poll ends with the screen: once the fragment has left its activity there is
                // nothing to show the progress on.
                Activity host = getActivity();
                if (host == null) return;
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The posted runnable uses the value captured in this pass, not a later
                        // read.
                        bar.setProgress(progress);
                        if(progress == 100) {
                            bar.setVisibility(View.INVISIBLE);
                            TextView tip = rootView.findViewById(R.id.download_update_tip);
                            tip.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                // Reaching 100 ends the loop. Otherwise the thread stops only when the fragment
                // has no activity.
                if(progress == 100) return;
                try {
                    // An interrupt is logged and the loop goes on, so interrupt() does not stop
                    // this thread.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //下载新版本apk并安装，下载过程中保存进度
    public final class ApkDownloadThread extends Thread {
        /**
         * Gives DownloadListener access to the outer fragment, through which it reaches
         * getActivity.
         */
        public final AboutMeFragment fragment = AboutMeFragment.this;

        @Override
        public final void run() {
            try {
                // The local file is named after the version saved by RemoteVersionCallback, so
                // version 1.25 becomes download/1.25.apk, while the remote file is always
                // update.apk.
                ProgressBar bar = rootView.findViewById(R.id.download_update_process);
                final String newVersion = PlayDataStore.getInstance().getPlayInfo("last_remote_version");
                String apkPath = AppUtil.getDirPath("download") + "/" + newVersion + ".apk";
                Analytics.ProgressCallback listener = new DownloadListener(this, bar);
                File file = AppUtil.downloadFile(HttpRequester.getDownloadUrl() + "update.apk", apkPath, listener);
                // Installation starts only when downloadFile returned a file; any exception during
                // the download is logged and ends the thread.
                if(file != null) {
                    installApk(AboutMeFragment.this, file);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * On LoginRegisterRet it shows the user name and logout controls and refreshes membership. On
     * ActionPayResult it only refreshes membership.
     */
    public final class LoginReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("LoginRegisterRet")) {
                // loggedIn is set even when the broadcast carries no user name; in that case the
                // name label and logout button stay as they were.
                loggedIn = true;
                String username = intent.getStringExtra("login_register_user_name");
                if(username != null && username.length() > 0) {
                    // The name is saved so that onCreate and fetchExpireTime use it later.
                    PlayDataStore.getInstance().putPlayInfo("last_user_name", username);
                    TextView tv = rootView.findViewById(R.id.tv_about_me_account);
                    if(tv != null) {
                        tv.setText(username);
                        tv.setTextColor(getResources().getColor(R.color.Yellow50));
                    }
                    TextView tvLogout = rootView.findViewById(R.id.tv_quit_account);
                    tvLogout.setVisibility(View.VISIBLE);
                }
                fetchExpireTime();
                // The cancel-user row becomes visible on every login result.
                rootView.findViewById(R.id.about_me_cancel_user).setVisibility(View.VISIBLE);
            } else if(action.equals("ActionPayResult")) {
                fetchExpireTime();
            }
        }
    }
    /**
     * Registered at the end of onCreate with the fragment's context and unregistered in onDestroy.
     */
    public LoginReceiver loginReceiver;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; onCreateView later returns this same view unchanged.
        View view = getLayoutInflater().inflate(R.layout.fragment_about_me, null, false);
        //布局中必须存在的控件，按顺序检查，缺少任何一个都直接报错
        int[] requiredIds = {
                R.id.about_me_account,
                R.id.about_me_app_beian,
                R.id.about_me_cancel_user,
                R.id.about_me_common_tip,
                R.id.about_me_content_abc,
                R.id.about_me_discount,
                R.id.about_me_feedback,
                R.id.about_me_privacy,
                R.id.about_me_promotion,
                R.id.about_me_question,
                R.id.about_me_serial_id,
                R.id.about_me_suggest,
                R.id.about_me_time_data,
                R.id.about_me_tv,
                R.id.about_me_user_agreement,
                R.id.about_me_version,
                R.id.about_me_vip_tip,
                R.id.about_me_vip_update,
                R.id.btn_common_tip,
                R.id.btn_discount,
                R.id.btn_promotion,
                R.id.btn_quit_common_tip,
                R.id.btn_quit_discount,
                R.id.btn_quit_promotion,
                R.id.download_update_process,
                R.id.download_update_tip,
                R.id.img_vip_icon,
                R.id.tv_about_me_account,
                R.id.tv_app_beian,
                R.id.tv_cancel_user,
                R.id.tv_common_tip,
                R.id.tv_discount,
                R.id.tv_feedback,
                R.id.tv_promotion,
                R.id.tv_question,
                R.id.tv_quit_account,
                R.id.tv_serial_id,
                R.id.tv_show_left_time,
                R.id.tv_show_left_time_fresh,
                R.id.tv_update,
                R.id.tv_update_force,
                R.id.tv_update_show_desc,
                R.id.tv_version
        };
        // The first missing id stops the loop with an exception naming that resource, so a bad
        // layout fails here instead of at a later null view.
        for (int id : requiredIds) {
            if (ViewBindings.findChildViewById(view, id) == null) {
                String resourceName = view.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        // The cast requires the layout's root to be a ConstraintLayout.
        rootView = (ConstraintLayout) view;
        // Every later use of context, including registerReceiver and unregisterReceiver, relies on
        // the value taken here.
        context = getContext();
        userId = AppUtil.getUid();
        //打开变成pro按钮
        View vip_update = rootView.findViewById(R.id.about_me_vip_update);
        if(vip_update != null) {
            vip_update.setOnClickListener(new VipUpdateClickListener(this));
        }
        //手动再次刷新获取vip状态
        View fresh = rootView.findViewById(R.id.tv_show_left_time_fresh);
        // Views listed in requiredIds can be used without a null check, because the loop above has
        // already found them.
        fresh.setOnClickListener(new RefreshVipClickListener(this));


        //账号区域的帮助按钮
        View tv = rootView.findViewById(R.id.about_me_tv);
        if(tv != null) {
            tv.setOnClickListener(new HelpClickListener(this));
        }

        //从网络中查看自己的过期信息
        fetchExpireTime();

        //登记帐户区域，可用反复登录
        View account = rootView.findViewById(R.id.about_me_account);
        if(account != null) {
            String username = PlayDataStore.getInstance().getPlayInfo("last_user_name");
            // An empty stored name means no previous login, so the label keeps its layout text.
            if(username.length() > 0) {
                TextView tvUserName = rootView.findViewById(R.id.tv_about_me_account);
                tvUserName.setText(username);
                tvUserName.setTextColor(getResources().getColor(R.color.Yellow50));
                //显示退出登录按钮
                TextView tvLogout = rootView.findViewById(R.id.tv_quit_account);
                tvLogout.setVisibility(View.VISIBLE);
                loggedIn = true;
            }
            // The listener is set whether or not someone is logged in, so the row can be used
            // again to log in.
            account.setOnClickListener(new AccountClickListener(this));
        }

        //长按退出登录按钮
        View tv_quit_account = rootView.findViewById(R.id.tv_quit_account);
        if(tv_quit_account != null) {
            tv_quit_account.setOnLongClickListener(new LogoutLongClickListener(this));
        }


        View timeData = rootView.findViewById(R.id.about_me_time_data);
        if(timeData != null) {
            timeData.setOnClickListener(new ButtonTapAdapter(this, 1));
            timeData.setOnLongClickListener(new AboutMeLongClickListener(this));
        }

        //用户协议
        View common_tip = rootView.findViewById(R.id.about_me_user_agreement);
        if(common_tip != null) {
            common_tip.setOnClickListener(new UserAgreementClickListener(this));
        }

        //隐私政策
        View discount = rootView.findViewById(R.id.about_me_privacy);
        if(discount != null) {
            discount.setOnClickListener(new WebBrowserOpenListener(this));
        }

        //判断是否有最新的版本，然后进行展现
        TextView tv_version = rootView.findViewById(R.id.tv_version);
        TextView tv_update = rootView.findViewById(R.id.tv_update);
        if(tv_version != null && tv_update != null) {
            final String oldVersion = AppUtil.getVersionName();
            tv_version.setText(oldVersion);
            //一小时内检测过版本，就直接使用保存的结果，免除网络
            int lastCheckVersionTime = PlayDataStore.getInstance().getPrefInt("last_remote_version_time", 0);
            // Check times are in seconds. With a saved check at 10000, a current time of 13000
            // gives 3000, which is at most 3600, so the cache is used; 14000 gives 4000 and goes
            // to the network.
            if(lastCheckVersionTime != 0 && System.currentTimeMillis() / 1000 - lastCheckVersionTime <= 3600) {
                String newVersion = PlayDataStore.getInstance().getPlayInfo("last_remote_version");
                try {
                    float fLastRemoteVersion = Float.parseFloat(newVersion);
                    // Versions are compared as floats with a 0.005 margin. Remote 1.25 against
                    // installed 1.24 differs by 0.01 and shows the hint, and equal versions do
                    // not. A non-numeric version throws and is only logged.
                    if(oldVersion != null && fLastRemoteVersion - Float.parseFloat(oldVersion) >= 0.005) {
                        tv_update.setText("发现新版本:" + newVersion + " 长按这里升级\n若没有反应,请关闭该界面再次打开重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //从网络获取最新版本
                fetchRemoteVersion(false);
            }

            tv_version.setOnLongClickListener(new HideOnLongClickListener(this));
            TextView btn_update = rootView.findViewById(R.id.tv_update_force);
            btn_update.setOnLongClickListener(new ForceUpdateLongClickListener(this));
            tv_update.setOnLongClickListener(new UpdateLongClickListener(this, oldVersion));

            //最后判断上次是否有下载操作，需要继续展示进度
            int lastDownloadTime = PlayDataStore.getInstance().getPrefInt("last_download_time", 0);
            int lastDownloadProgress = PlayDataStore.getInstance().getPrefInt("last_download_progress", 0);
            //附带超时检测一次，与用户是否已停止重新启动使用
            if(System.currentTimeMillis() / 1000 - lastDownloadTime > 360) {
                if(lastDownloadProgress != 0) {
                    PlayDataStore.getInstance().putPlayInfo("last_download_progress", "0");
                }
                lastDownloadProgress = 0;
            }

            // A download already finished in an earlier session is cleared so that no bar appears
            // for it.
            if(lastDownloadProgress == 100) {
                PlayDataStore.getInstance().putPlayInfo("last_download_progress", "0");
                lastDownloadProgress = 0;
            }
            // Only a recent, partial download brings back the bar, whose max of 100 matches the
            // stored percentage that ProgressPollThread follows.
            if(lastDownloadProgress > 0){
                ProgressBar b = rootView.findViewById(R.id.download_update_process);
                b.setVisibility(View.VISIBLE);
                TextView tip = rootView.findViewById(R.id.download_update_tip);
                tip.setVisibility(View.VISIBLE);
                b.setMax(100);
                ProgressPollThread thread = new ProgressPollThread();
                thread.start();
            }
        }

        //序列号，长按复制
        View serial = rootView.findViewById(R.id.about_me_serial_id);
        TextView tvSerial = rootView.findViewById(R.id.tv_serial_id);
        if(serial != null && tvSerial != null) {
            // The uid is what is shown and copied as the serial.
            tvSerial.setText(userId + "  长按复制");
            serial.setOnLongClickListener(new AboutMeCopySerialListener(this));
        }

        //注销用户按钮，必须先登录才显示
        View cancelUser = rootView.findViewById(R.id.about_me_cancel_user);
        // Relies on loggedIn as set by the stored user name above, so it must come after the
        // account block.
        if(!loggedIn) {
            cancelUser.setVisibility(View.GONE);
        }
        cancelUser.setOnLongClickListener(new CancelUserConfirmListener(this));

        // 添加备案抬头与点击事件，类似与隐私跳转网页
        TextView tv_beian = rootView.findViewById(R.id.tv_app_beian);
        if(tv_beian != null) {
            // The TextView gets no link movement method here, so a tap goes to BeianClickListener
            // rather than to the anchor.
            tv_beian.setText(Html.fromHtml("app备案号： <a href=\"https://beian.miit.gov.cn/\" target=\"_blank\">湘ICP备0000000000号-0A</a>"));
            tv_beian.setOnClickListener(new BeianClickListener(this));
        }

        //问题反馈页面
        View feedback = rootView.findViewById(R.id.about_me_feedback);
        if(feedback != null) {
            feedback.setOnClickListener(new FeedbackOpenListener(this));
        }

        //在所有初始化步骤完成后，上传活跃用户的uid和用户名给服务器
        String userName = PlayDataStore.getInstance().getPlayInfo("last_user_name");
        // A missing name is sent as an empty string, so the report always has both keys.
        if(userName == null) userName = "";
        JSONObject input = new JSONObject();
        try{
            input.put("uid", userId);
            input.put("userName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posted once per onCreate, after the setup above.
        Analytics.post("/activity", input.toString(), new ActivityReportCallback(this));

        //常见问题
        View question = rootView.findViewById(R.id.about_me_question);
        if(question != null) {
            question.setOnClickListener(new QuestionClickListener(this));
        }

        //启动广播用于接收登录和注册成功的之后的UI
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LoginRegisterRet");
        //接受用户充值的广播
        intentFilter.addAction("ActionPayResult");
        loginReceiver = new LoginReceiver();
        // Registered last, so broadcasts sent before this point never reach this fragment.
        context.registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * Puts the account area back in the logged-out state and clears the stored name. With
     * bFetchExpire, membership is fetched again by uid alone, because fetchExpireTime leaves an
     * empty name out.
     */
    public static void resetAccount(AboutMeFragment fragment, boolean bFetchExpire) {
        fragment.loggedIn = false;
        TextView tv = fragment.rootView.findViewById(R.id.tv_about_me_account);
        if(tv != null) {
            tv.setText("登录账户");
            tv.setTextColor(fragment.getResources().getColor(R.color.Gold));
        }

        View tvLogout = fragment.rootView.findViewById(R.id.tv_quit_account);
        tvLogout.setVisibility(View.INVISIBLE);
        View cancelUser = fragment.rootView.findViewById(R.id.about_me_cancel_user);
        cancelUser.setVisibility( View.GONE);
        PlayDataStore.getInstance().putPlayInfo("last_user_name", "");
        if(bFetchExpire) {
            fragment.fetchExpireTime();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if(loginReceiver != null) {
            // Uses the context captured in onCreate, the same one the receiver was registered
            // with.
            context.unregisterReceiver(loginReceiver);
        }
    }

    /**
     * Posts the uid and, if one is stored, the user name to /getExpireTime. PlayerHandlerHolder
     * keeps the name read here, so a later change does not affect how this answer is handled.
     */
    public final void fetchExpireTime() {
        JSONObject input = new JSONObject();
        String userName = PlayDataStore.getInstance().getPlayInfo("last_user_name");
        try{
            input.put("uid", userId);
            if(userName != null && userName.length() > 0) {
                input.put("userName", userName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Analytics.post("/getExpireTime", input.toString(), new PlayerHandlerHolder(userName));
    }

    // The answer of /getExpireTime for the fragment, whose tasks reach it through owner.
    public final class PlayerHandlerHolder implements Analytics.NetCallback {
            public final AboutMeFragment owner = AboutMeFragment.this;
            /**
             * The name sent with the request; it is null or empty for a lookup by uid alone.
             */
            public final String userName;

            public PlayerHandlerHolder(String userName) {
                this.userName = userName;
            }

            @Override
            public void onFailure(int ret, String body){
                // A detached fragment has no activity to post to, so the failure is then dropped.
                if(getActivity() == null) return;
                getActivity().runOnUiThread(new ExpireFailedRunnable(this));
            }

            @Override
            public void onSuccess(int ret, String body){
                // Both values are stored before the activity check, so expire_time and vipDays
                // change even when the screen is gone.
                long lExpireTime = Analytics.getLong(body, "expireTime");
                //vip天数
                vipDays = (int) Analytics.getLong(body, "vip");
                //记录获取的到期时间
                PlayDataStore.getInstance().putPlayInfo("expire_time", "" + lExpireTime);

                if(getActivity() == null) return;
                // The UI task is posted only while the fragment has an activity.
                getActivity().runOnUiThread(new PlayerStartTask(this));

                // A DEFAULT_CODE answer ends here. Any other code with a known user name also
                // posts PlayerStopTask.
                if(ret == DEFAULT_CODE) return;
                if(userName != null && userName.length() > 0) {
                    getActivity().runOnUiThread(new PlayerStopTask(this));
                }
            }
    }

    /**
     * Posts the uid to /getVersion; RemoteVersionCallback caches the answer, which onCreate reuses
     * for an hour.
     */
    public final void fetchRemoteVersion(boolean bShowFailedTip) {

        JSONObject input = new JSONObject();
        try{
            input.put("uid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Analytics.post("/getVersion", input.toString(), new RemoteVersionCallback());

    }

    // The answer of /getVersion for the fragment.
    public final class RemoteVersionCallback implements Analytics.NetCallback {
            public final AboutMeFragment owner = AboutMeFragment.this;

            /**
             * A failure changes nothing, so the earlier cached version and its time stay in place.
             */
            @Override
            public void onFailure(int ret, String body){
            }
            
            @Override
            public void onSuccess(int ret, String body){
                //获取远程的版本号
                final String newVersion = Analytics.getString(body, "version");
                //保存在本地中，用来提前判断
                PlayDataStore.getInstance().putPlayInfo("last_remote_version", newVersion);
                // Saved in seconds, the unit that onCreate's one-hour comparison uses.
                PlayDataStore.getInstance().putPlayInfo("last_remote_version_time", "" + System.currentTimeMillis() / 1000);
                if(getActivity() == null) return;
                // The hint update is posted only while the fragment has an activity.
                getActivity().runOnUiThread(new RemoteVersionRunnable(this, newVersion));
            }
    }
}
