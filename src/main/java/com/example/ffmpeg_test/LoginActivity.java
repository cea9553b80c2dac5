/*
 * Builds the login screen: it fetches the device uid, then hands this activity to the listeners of
 * the close button, both tabs, login, register and the password-recovery link.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.AppUtil;

import app.datastore.BaseActivity;
import app.listeners.FindPasswordClick;
import app.listeners.LoginCloseListener;
import app.listeners.LoginRegisterSwitchListener;
import app.listeners.LoginRequestListener;
import app.listeners.LoginTabClickListener;
import app.listeners.RegisterClick;

import per.goweii.actionbarex.ActionBarEx;

/**
 * Login and register: two panels under one title, switched by the tabs.
 */
public class LoginActivity extends BaseActivity {
    // The uid that registration and login send.
    public String deviceId;
    // The email of the request under way, stored and broadcast when it succeeds.
    public String username;

    /**
     * username is left null by onCreate; only deviceId is filled here.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // deviceId is set before any listener exists, so every request they start can read it.
        deviceId = AppUtil.getUid();
        ActionBarEx actionBar = findViewById(R.id.login_abc);
        TextView title = actionBar.getView(R.id.abc_common_title);
        actionBar.getView(R.id.btn_menu_quit).setOnClickListener(new LoginCloseListener(this));
        // Both tab listeners receive the action bar's title view as well as the activity.
        findViewById(R.id.tv_login_tab).setOnClickListener(new LoginTabClickListener(this, title));
        findViewById(R.id.tv_register_tab).setOnClickListener(new LoginRegisterSwitchListener(this, title));
        findViewById(R.id.btn_login).setOnClickListener(new LoginRequestListener(this));
        findViewById(R.id.btn_register).setOnClickListener(new RegisterClick(this));
        findViewById(R.id.tv_find_password).setOnClickListener(new FindPasswordClick(this));
    }
}
