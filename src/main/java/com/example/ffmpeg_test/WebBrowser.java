/*
 * Activity that shows one of eight fixed pages in a WebView, chosen by the IntentExtraUrlType
 * extra, which defaults to 1. The same number selects the action-bar title, whether the more
 * button is shown and which address is loaded; types 1 and 2 load bundled asset pages and the rest
 * load remote pages. Closing goes through WebBrowserCloseClick, and page events go to a
 * BrowserWebViewClient that receives the type and the WebView.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import per.goweii.actionbarex.ActionBarEx;

import app.listeners.BrowserWebViewClient;
import app.listeners.WebBrowserCloseClick;

public class WebBrowser extends AppCompatActivity {
    public int loadCount = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        String url;
        super.onCreate(bundle);
        setContentView(R.layout.activity_web_browser);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // JavaScript is enabled for every page type, bundled or remote.
        webView.getSettings().setJavaScriptEnabled(true);
        String title = "";
        // Values outside 1 to 8 leave an empty title and a null address, so the WebView loads
        // nothing.
        int intExtra = getIntent().getIntExtra("IntentExtraUrlType", 1);
        if (intExtra == 1) {
            title = "用户协议";
        } else if (intExtra == 2) {
            title = "隐私政策";
        } else if (intExtra == 3) {
            title = "功能介绍";
        } else if (intExtra == 4) {
            title = "app备案";
        } else if (intExtra == 5) {
            title = "分享得福利";
        } else if (intExtra == 6) {
            title = "常见问题";
        } else if (intExtra == 7) {
            title = "公告";
        } else if (intExtra == 8) {
            title = "购买协议";
        }
        ActionBarEx actionBar = findViewById(R.id.title_content_abc);
        TextView textView = (TextView) actionBar.getView(R.id.abc_common_title);
        textView.setText(title);
        View quitButton = actionBar.getView(R.id.btn_menu_quit);
        quitButton.setOnClickListener(new WebBrowserCloseClick(this));
        // The more button starts hidden and only type 3 makes it visible, wiring
        // HelpMenuClickListener with this WebView.
        View moreButton = findViewById(R.id.btn_menu_more);
        if (moreButton != null) {
            moreButton.setVisibility(View.INVISIBLE);
        }
        if (intExtra == 3) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new HelpMenuClickListener(this, webView));
        }
        if (intExtra == 1) {
            url = "file:///android_asset/agreement.html";
        } else if (intExtra == 2) {
            url = "file:///android_asset/privacy.html";
        } else if (intExtra == 3) {
            url = "http://www.help-site.example/help/help_app.html";
        } else if (intExtra == 4) {
            url = "https://beian.miit.gov.cn/";
        } else if (intExtra == 5) {
            url = "http://www.help-site.example/help/app_promotion.html";
        } else if (intExtra == 6) {
            url = "http://www.help-site.example/help/app_question.html";
        } else {
            url = intExtra == 7 ? "http://www.help-site.example/help/app_common_tip.html" : intExtra == 8 ? "http://www.help-site.example/help/vip_privacy.html" : null;
        }
        if (url != null) {
            webView.loadUrl(url);
        }
        webView.setWebViewClient(new BrowserWebViewClient(this, intExtra, webView));
    }
}
