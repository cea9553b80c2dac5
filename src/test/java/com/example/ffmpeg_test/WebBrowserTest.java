/*
 * Checks that each entry of the About tab, and the purchase-terms link on the upgrade screen,
 * opens WebBrowser with the expected title and the expected last loaded URL. setUp writes
 * activity.json into a temporary folder and serves that folder with BackendServer. It then starts
 * HomeActivity through TestSupport and keeps the About tab's view for the tests to click. tearDown
 * calls TestSupport.end before stopping the server. The loaded helper reads back the URL that the
 * browser's WebView was last asked to load.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer server;
    private View about;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // BackendServer answers /activity with this file's JSON. It turns the promotion and tip
        // entries on, with their texts, and both rows are clicked in the first test.
        Files.writeString(new File(folder.getRoot(), "activity.json").toPath(),
                "{\"promotionState\":1,\"promotionText\":\"分享\",\"tipState\":1,\"tipText\":\"公告 点击查看\"}");
        // The server reads activity.json from the data folder it is given, so the file must be
        // written before this call.
        server = TestSupport.serve(folder.getRoot());
        TestSupport.setUpHost();
        HomeActivity home = TestSupport.startHome().get();
        about = TestSupport.aboutTab(home).getView();
    }

    @After
    public void tearDown() {
        TestSupport.end();
        server.stop();
    }

    private static String loaded(WebBrowser browser) {
        // Robolectric's WebView shadow records every loadUrl call, so this returns the address of
        // the last page the screen asked for, not what was rendered.
        return shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    // Each page of the About tab, and the purchase terms of the upgrade page, opens its address.
    @Test
    public void eachPageOpensItsAddress() throws Exception {
        // The common tip row is one of the rows clicked below, so the test waits until the
        // backend's answer has made it visible.
        TestSupport.waitFor(() -> about.findViewById(R.id.about_me_common_tip).getVisibility() == View.VISIBLE);
        String site = "http://www.help-site.example/help/";
        // views and pages are parallel arrays: views[i] is clicked and pages[i] holds its expected
        // title and URL, so both must keep the same order.
        int[] views = {R.id.about_me_user_agreement, R.id.about_me_privacy, R.id.about_me_tv, R.id.tv_app_beian,
                R.id.about_me_promotion, R.id.about_me_question, R.id.about_me_common_tip, R.id.about_me_vip_update};
        String[][] pages = {{"用户协议", "file:///android_asset/agreement.html"}, {"隐私政策", "file:///android_asset/privacy.html"},
                {"功能介绍", site + "help_app.html"}, {"app备案", "https://beian.miit.gov.cn/"}, {"分享得福利", site + "app_promotion.html"},
                {"常见问题", site + "app_question.html"}, {"公告", site + "app_common_tip.html"}, {"购买协议", site + "vip_privacy.html"}};
        for (int i = 0; i < pages.length; i++) {
            about.findViewById(views[i]).performClick();
            // The upgrade row opens UpdateProActivity instead of the browser, so its
            // purchase-terms link is clicked to reach vip_privacy.html.
            if (views[i] == R.id.about_me_vip_update) {
                TestSupport.opened(UpdateProActivity.class).findViewById(R.id.tv_vip_privacy).performClick();
            }
            WebBrowser browser = TestSupport.opened(WebBrowser.class);
            assertEquals(pages[i][0], ((TextView) browser.findViewById(R.id.abc_common_title)).getText().toString());
            assertEquals(pages[i][1], loaded(browser));
        }
    }

    @Test
    public void theHelpMenuOpensTheBundledHelpPage() {
        about.findViewById(R.id.about_me_tv).performClick();
        WebBrowser browser = TestSupport.opened(WebBrowser.class);
        browser.findViewById(R.id.btn_menu_more).performClick();
        // The first item of the browser's more-menu popup switches the page to the help file
        // bundled in the assets.
        TestSupport.clickPopupItem(0);
        assertEquals("file:///android_asset/help.html", loaded(browser));
    }
}
