package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static WebBrowser open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowser.class).putExtra("IntentExtraUrlType", type);
        return Robolectric.buildActivity(WebBrowser.class, intent).setup().get();
    }

    private static String loaded(WebBrowser browser) {
        return shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void eachPageOpensItsAddress() {
        String site = "http://www.help-site.example/help/";
        String[][] pages = {{"用户协议", "file:///android_asset/agreement.html"}, {"隐私政策", "file:///android_asset/privacy.html"},
                {"功能介绍", site + "help_app.html"}, {"app备案", "https://beian.miit.gov.cn/"}, {"分享得福利", site + "app_promotion.html"},
                {"常见问题", site + "app_question.html"}, {"公告", site + "app_common_tip.html"}, {"购买协议", site + "vip_privacy.html"}};
        for (int type = 1; type <= pages.length; type++) {
            WebBrowser browser = open(type);
            assertEquals(pages[type - 1][0], ((TextView) browser.findViewById(R.id.abc_common_title)).getText().toString());
            assertEquals(pages[type - 1][1], loaded(browser));
        }
    }

    @Test
    public void theHelpMenuOpensTheBundledHelpPage() {
        WebBrowser browser = open(3);
        browser.findViewById(R.id.btn_menu_more).performClick();
        TestSupport.clickPopupItem(0);
        assertEquals("file:///android_asset/help.html", loaded(browser));
    }
}
