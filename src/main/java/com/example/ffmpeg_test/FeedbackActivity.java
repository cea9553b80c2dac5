/*
 * Sets up the feedback screen by binding each button to its own listener, each built with this
 * activity; the two text fields are handed to the submit listener.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.widget.EditText;

import app.datastore.BaseActivity;
import app.listeners.FeedbackCopyQqListener;
import app.listeners.FeedbackSubmitListener;
import app.listeners.FeedbackWeChatClickListener;
import app.listeners.FeedbackWeChatLongClickListener;
import app.listeners.MarketScoreClickListener;
import app.listeners.QqGroupCopyListener;
import app.listeners.QqGroupJoinClickListener;

/**
 * Feedback form, rating in the market and the contact ids (QQ, QQ group, WeChat).
 */
public class FeedbackActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        actionBarId = R.id.feedback_abc;
        title = "意见反馈";
        // Layout, action bar id and title come before initActionBar, and setContentView before any
        // findViewById, which would return null otherwise.
        initActionBar();
        EditText content = findViewById(R.id.edit_feedback_content);
        EditText contact = findViewById(R.id.edit_feedback_contact);
        findViewById(R.id.btn_feedback_submit).setOnClickListener(new FeedbackSubmitListener(this, content, contact));
        findViewById(R.id.btn_market_score).setOnClickListener(new MarketScoreClickListener(this));
        // The QQ button reacts only to a long press; the QQ group and WeChat buttons take both a
        // click and a long press, each with its own listener.
        findViewById(R.id.btn_qq).setOnLongClickListener(new FeedbackCopyQqListener(this));
        findViewById(R.id.btn_qq_group).setOnClickListener(new QqGroupJoinClickListener(this));
        findViewById(R.id.btn_qq_group).setOnLongClickListener(new QqGroupCopyListener(this));
        findViewById(R.id.btn_wx).setOnClickListener(new FeedbackWeChatClickListener(this));
        findViewById(R.id.btn_wx).setOnLongClickListener(new FeedbackWeChatLongClickListener(this));
    }
}
