/*
 * Drives the upgrade screen and its payment screen under Robolectric against a local
 * BackendServer, checking that the choices load as tabs, that buying ends in a refusal toast, and
 * that no billing endpoint grants time. Each test starts from TestSupport.reset and ends with
 * TestSupport.end and a server stop, so app state and the port never carry over between tests.
 * Tests that need the server call TestSupport.useServer before opening any screen. The server-down
 * test skips that call, so its load fails and the error text shows.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.CircleIndicatorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.datastore.PlayDataStore;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateProActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Port 0 lets the server pick a free port, which is read back later through getPort; the
        // folder rule gives it fresh files for each test.
        server = BackendServer.start(0, folder.getRoot());
    }

    @After
    public void tearDown() {
        TestSupport.end();
        // The server is stopped in every test, even the one that never points the app at it,
        // because setUp always starts one.
        server.stop();
    }

    // The About tab's upgrade row opens the upgrade screen.
    private static UpdateProActivity fromAboutTab() {
        TestSupport.setUpHost();
        HomeActivity home = TestSupport.startHome().get();
        // TestSupport.opened returns the activity this click launched, so the click must come
        // before it.
        TestSupport.aboutTab(home).getView().findViewById(R.id.about_me_vip_update).performClick();
        return TestSupport.opened(UpdateProActivity.class);
    }

    @Test
    public void choicesLoadAsTabsAndBuyingIsRefused() throws Exception {
        TestSupport.useServer("http://127.0.0.1:" + server.getPort());
        UpdateProActivity activity = fromAboutTab();
        // The choices load asynchronously, so tabLayout is polled until it is set; three tabs
        // means three choices came back.
        TestSupport.waitFor(() -> activity.tabLayout != null);
        assertEquals(3, activity.tabLayout.getTabCount());
        // Clicking the tab at index 2 must move the circle indicator to the same index, which
        // shows the two stay in step.
        activity.tabLayout.getTabAt(2).view.performClick();
        assertEquals(2, ((CircleIndicatorView) activity.findViewById(R.id.vip_sel_indicator)).selected);

        activity.findViewById(R.id.btn_buy_vip).performClick();
        ChargeVipActivity charge = TestSupport.opened(ChargeVipActivity.class);
        // The payment screen receives the chosen item's id as this extra, here "life" for the
        // third tab.
        assertEquals("life", charge.getIntent().getStringExtra("intent_extra_update_pro_pay_id"));
        // The payment screen finishes on its own after the refusal, while the upgrade screen
        // behind it stays open.
        TestSupport.waitFor(charge::isFinishing);
        assertTrue(ShadowToast.showedToast("支付请求出错：暂不支持支付"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withTheServerDownTheChoicesShowTheLoadError() throws Exception {
        UpdateProActivity activity = fromAboutTab();
        TextView tips = activity.findViewById(R.id.tv_load_tips);
        TestSupport.waitFor(() -> tips.getText().toString().equals("加载出错"));
    }

    // Whatever the stand-in answers to /payReq, /payQuery and /chargeVip, nothing reports a payment
    // and the device stays expired.
    @Test
    public void noBillingAnswerLeavesTheUserPaid() throws Exception {
        TestSupport.useServer("http://127.0.0.1:" + server.getPort());
        // The payment screen is built directly rather than from the upgrade screen, so its fields
        // can be set between create and start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeVipActivity.class)
                .putExtra("intent_extra_update_pro_pay_id", "life");
        ActivityController<ChargeVipActivity> controller = Robolectric.buildActivity(ChargeVipActivity.class, intent).create();
        ChargeVipActivity charge = controller.get();
        // Setting tradeNo and payState before start means resuming leads to the payment query,
        // whose refusal shows as the "query error" toast.
        charge.tradeNo = "T1";
        charge.payState = 1;
        controller.start().resume();
        // Both toasts are awaited before the query error is checked, so the check sees the full
        // sequence rather than a partial one.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("query error : 未支付"));

        String[] answer = new String[2];
        // Both calls go straight through Analytics.post with no screen involved; Recorder slot 0
        // takes the /chargeVip answer and slot 1 the /getExpireTime answer.
        Analytics.post("/chargeVip", "{\"uid\":\"" + AppUtil.getUid() + "\",\"userName\":\"a@b.example\",\"day\":3650}",
                new Recorder(answer, 0));
        Analytics.post("/getExpireTime", "{\"uid\":\"" + AppUtil.getUid() + "\"}", new Recorder(answer, 1));
        TestSupport.waitFor(() -> answer[0] != null && answer[1] != null);
        // The charge comes back as a success callback with ret 1, yet the expiry read afterwards
        // is still 0, so it granted nothing.
        assertTrue(answer[0].startsWith("1 "));
        // substring(2) strips Recorder's two-character prefix, for example "0 " from "0 {...}",
        // before expireTime is read from the message.
        assertEquals(0, Analytics.getLong(answer[1].substring(2), "expireTime"));
        // No ActionPayResult broadcast may have been sent during the test, and the stored
        // expire_time must remain empty.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse("ActionPayResult".equals(sent.getAction()));
        }
        assertEquals("", PlayDataStore.getInstance().getPlayInfo("expire_time"));
    }

    /**
     * Records each NetCallback outcome as text in one slot of a shared array, so a test can poll
     * that slot until it is non-null.
     */
    static final class Recorder implements Analytics.NetCallback {
        final String[] answers;
        final int index;

        Recorder(String[] answers, int index) {
            this.answers = answers;
            this.index = index;
        }

        @Override
        public void onSuccess(int ret, String msg) {
            // A success with ret 1 and msg "x" is stored as "1 x"; a failure is stored as "F "
            // plus the message, whatever its code.
            answers[index] = ret + " " + msg;
        }

        @Override
        public void onFailure(int code, String msg) {
            answers[index] = "F " + msg;
        }
    }
}
