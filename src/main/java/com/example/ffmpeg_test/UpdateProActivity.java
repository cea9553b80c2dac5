/*
 * Shows Pro upgrade offers fetched from the server and closes once a payment result arrives.
 * onCreate reads the uid and the requested level from the intent and registers PayResultReceiver.
 * It also posts a JSON body to /getUpdateProChoice with an UpdateProHolder; the body holds the uid
 * and, when one is stored, the user name. UiHandler runs on the main looper. Message 1 turns the
 * choices list into tabs and picks the starting tab from vipLevel, and message 2 shows the
 * load-error state. choices, tabLayout and vipLevel are shared between the activity and the
 * handler.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.datastore.BaseActivity;
import app.datastore.PlayDataStore;
import app.listeners.BuyVipClickListener;
import app.listeners.PrivacyClickListener;
import app.listeners.UpdateProHolder;
import app.listeners.UpdateTabListener;

public class UpdateProActivity extends BaseActivity {
    /**
     * Holder for one offer. title, fee, feeDesc and desc fill a tab's text views, while id is not
     * read in this class.
     */
    public static final class ProChoice {
        public String id;
        public String title;
        public String fee;
        public String feeDesc;
        public String desc;
    }

    public String uid;
    public static final int INITIAL_LEVEL = 0;
    /**
     * Taken from the intent in onCreate. A value of 99999 makes UiHandler preselect the last tab,
     * and any other value selects the first.
     */
    public int vipLevel = INITIAL_LEVEL;
    public PayResultReceiver payReceiver;
    /**
     * Finishes the activity it was built with when ActionPayResult arrives; other actions are
     * ignored.
     */
    public static final class PayResultReceiver extends BroadcastReceiver {
        public Activity activity;
        public PayResultReceiver(Activity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ActionPayResult")) {
                activity.finish();
            }
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pro);
        actionBarId = R.id.update_pro_abc;
        title = "升级为Pro版";
        initActionBar();
        uid = AppUtil.getUid();
        Intent intent = getIntent();
        // A missing extra leaves the level at INITIAL_LEVEL, so the first tab is preselected.
        vipLevel = intent.getIntExtra("intent_extra_update_pro_level", INITIAL_LEVEL);
        View btnBuyVip = findViewById(R.id.btn_buy_vip);
        // The buy button is wired only if the layout contains it.
        if(null != btnBuyVip) {
            btnBuyVip.setOnClickListener(new BuyVipClickListener(this));
        }
        View vipPrivacy = findViewById(R.id.tv_vip_privacy);
        vipPrivacy.setOnClickListener(new PrivacyClickListener(this));
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            String userName = PlayDataStore.getInstance().getPlayInfo("last_user_name");
            // userName is added only when it is non-empty, so the body holds either uid alone or
            // uid and userName.
            if(userName.length() > 0){
                obj.put("userName",userName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // UpdateProHolder receives the response to this request.
        Analytics.post("/getUpdateProChoice", obj.toString(), new UpdateProHolder(this));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ActionPayResult");
        payReceiver = new PayResultReceiver(this);
        // Unregistered again in onDestroy.
        registerReceiver(payReceiver, intentFilter);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (null != payReceiver) {
            unregisterReceiver(payReceiver);
        }
    }

    public static final class UiHandler extends Handler {
        public UpdateProActivity activity;
        public UiHandler(UpdateProActivity activity) {
            // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
            // sends the message.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                // With choices null or empty nothing changes, so the loading panel stays visible.
                if (null != activity.choices && activity.choices.size() != 0) {
                    activity.findViewById(R.id.panel_load_tips).setVisibility(View.GONE);
                    activity.findViewById(R.id.panel_update_pro_choice).setVisibility(View.VISIBLE);
                    activity.tabLayout = activity.findViewById(R.id.tl_update_pro_choice);
                    for (ProChoice item : activity.choices) {
                        TabLayout.Tab tab = activity.tabLayout.newTab();
                        // Each offer gets its own inflated view; a field is skipped when its view
                        // is missing from that layout.
                        View v = LayoutInflater.from(activity).inflate(R.layout.update_pro_choice_item_list, null);
                        TextView tv;
                        tv = v.findViewById(R.id.tv_title);
                        if(null != tv) {
                            tv.setText(item.title);
                        }
                        tv = v.findViewById(R.id.tv_fee_show);
                        if(null != tv) {
                            tv.setText(item.fee);
                        }
                        tv = v.findViewById(R.id.tv_fee_desc);
                        if(null != tv) {
                            tv.setText(item.feeDesc);
                        }
                        tv = v.findViewById(R.id.tv_desc);
                        if(null != tv) {
                            tv.setText(item.desc);
                        }
                        tab.setCustomView(v);
                        // Added unselected, so the only selection happens below, after the
                        // listener is attached.
                        activity.tabLayout.addTab(tab, false);
                    }
                    CircleIndicatorView indicatorView = activity.findViewById(R.id.vip_sel_indicator);
                    if(null != indicatorView) {
                        indicatorView.setRadius(15);
                        // One indicator dot per offer. The listener below receives the indicator
                        // even when it is null.
                        indicatorView.setCount(activity.choices.size());
                    }
                    // Attached before selectTab so that the starting selection also reaches
                    // UpdateTabListener.
                    activity.tabLayout.addOnTabSelectedListener(new UpdateTabListener(activity, indicatorView));
                    // level 99999 preselects the last choice
                    if(activity.vipLevel == 99999) {
                        // getTabCount() - 1 is the last offer, so with three offers tab 2 is
                        // selected.
                        activity.tabLayout.selectTab(activity.tabLayout.getTabAt(activity.tabLayout.getTabCount() - 1), true);
                    }
                    else {
                        activity.tabLayout.selectTab(activity.tabLayout.getTabAt(0), true);
                    }
                }
            } else if (msg.what == 2) {
                // On a load failure the spinner is hidden, the tip text reads 加载出错 and the error
                // image appears. Each of these views is null-checked.
                ProgressBar pb = activity.findViewById(R.id.pb_load_tips);
                if(null != pb) {
                    pb.setVisibility(View.GONE);
                }
                TextView tv = activity.findViewById(R.id.tv_load_tips);
                if(null != tv) {
                    tv.setText("加载出错");
                }
                ImageView iv = activity.findViewById(R.id.img_load_err_tips);
                if(null != iv) {
                    iv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public TabLayout tabLayout;
    public int tabIndex = 0;
    public ArrayList<ProChoice> choices;
    /**
     * Created together with the activity, so messages can be sent to it as soon as the activity
     * object exists.
     */
    public UiHandler handler = new UiHandler(this);
}
