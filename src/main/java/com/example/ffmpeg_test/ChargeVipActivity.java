/*
 * Starts a payment for the pay id passed in the intent and later queries its result. onCreate
 * posts the uid, the pay id and, when known, the last user name to "/payReq" on a new thread,
 * handing this activity to the callback. onResume posts the uid, user name and tradeNo to
 * "/payQuery" only once payState is 1 and tradeNo is non-empty. Nothing in this class sets either
 * field, so they must be filled in on the activity before the user returns to it.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.HttpPostRunnable;

import app.datastore.BaseActivity;
import app.datastore.PlayDataStore;
import app.listeners.ChargeCallback;
import app.listeners.PayRequestCallback;

public class ChargeVipActivity  extends BaseActivity { 
    
    
    public final static int DEFAULT_MODE = 0;
    public String tradeNo, userId;
    /**
     * Starts at -1, so the onResume that follows onCreate sends no query.
     */
    public int payState = -1;
    
    
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_vip);
        
        Intent intent = getIntent();
        String payId = intent.getStringExtra("intent_extra_update_pro_pay_id");
        String title = intent.getStringExtra("intent_extra_update_pro_title");
        
        this.actionBarId = R.id.charge_vip_abc;
        this.title = "支付中 " + title;
        initActionBar();
        
        userId = AppUtil.getUid();
        
        JSONObject json = new JSONObject();
        try {
            json.put("uid", userId);
            json.put("payId", payId);
            
            String userName = PlayDataStore.getInstance().getPlayInfo("last_user_name");
            if (userName != null && userName.length() > 0)
                json.put("userName", userName);
            
        } catch (JSONException e) { 
            // On a JSON error, the fields already put are still sent in the body.
            e.printStackTrace();
        }
        
        String body = json.toString();
        
        PayRequestCallback callback = new PayRequestCallback(this);
        HttpPostRunnable post = new HttpPostRunnable("/payReq", body, callback);
        new Thread(post).start();
    }
    

    
    @Override
    public final void onResume() {
        super.onResume();
        
        if (payState != 1)
            return;
        
        if (tradeNo == null || tradeNo.length() == 0)
            return;
        
        JSONObject json = new JSONObject();
        try {
            json.put("uid", userId);
            
            String userName = PlayDataStore.getInstance().getPlayInfo("last_user_name");
            if (userName != null && userName.length() > 0)
                json.put("userName", userName);
            
            json.put("tradeNo", tradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        } 
        
        String body = json.toString();
        ChargeCallback callback = new ChargeCallback(this);
        HttpPostRunnable post = new HttpPostRunnable("/payQuery", body, callback);
        new Thread(post).start();
    }

   
    
    
}
