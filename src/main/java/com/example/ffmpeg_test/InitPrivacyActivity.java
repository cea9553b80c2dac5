/*
 * Wires four views to two actions: the two links open WebBrowser with page type 1 or 2, and the
 * agree and decline buttons call answer with 1 or 0.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.datastore.PlayDataStore;

/**
 * The first start: the user opens the user agreement and the privacy policy and accepts or
 * declines them. Accepting sets "last_init_privacy"; either answer is sent as
 * "PrivacyAgreementResult" (1 accepted, 0 declined), and the player closes the app on 0.
 */
public class InitPrivacyActivity extends AppCompatActivity {

    /**
     * setContentView runs first, since the four findViewById calls need the inflated layout.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_init_privacy);
        findViewById(R.id.tv_user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(1);
            }
        });
        findViewById(R.id.tv_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(2);
            }
        });
        findViewById(R.id.btn_privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(1);
            }
        });
        findViewById(R.id.btn_privacy_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(0);
            }
        });
    }

    // 1 the user agreement, 2 the privacy policy (WebBrowser's page types).
    public final void openPage(int type) {
        Intent intent = new Intent();
        intent.putExtra("IntentExtraUrlType", type);
        intent.setClass(this, WebBrowser.class);
        startActivity(intent);
    }

    /**
     * Only 1 stores "last_init_privacy"; 0, or any other value, writes nothing to PlayDataStore.
     * The broadcast goes out before finish, and the screen closes after either answer, e.g. a
     * decline sends 0 and leaves no flag.
     */
    public final void answer(int result) {
        if (result == 1) {
            PlayDataStore.getInstance().putPlayInfo("last_init_privacy", "1");
        }
        Intent intent = new Intent("PrivacyAgreementResult");
        intent.putExtra("privacy_agreement_result", result);
        sendBroadcast(intent);
        finish();
    }
}
