/*
 * Drives the About tab of the started app against a local BackendServer fed from a temporary
 * folder and checks what the tab shows, sends and stores. Each test starts from TestSupport.reset
 * and a fresh server, opens the tab through open(), which also keeps its root view in tab for the
 * text helper, and then acts on that view. Expiry answers are checked three ways: in the tab's
 * texts, in the "UserDataChanged" broadcast, and in PlayDataStore. Account tests register through
 * LoginActivity first, because the log-out and cancel controls only act on a logged-in user.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.HomeActivity;
import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.TestSupport;
import com.example.ffmpeg_test.Util.AppUtil;

import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.datastore.PlayDataStore;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AboutMeFragmentTest {
    /**
     * Holds the files the server answers from, such as activity.json, and is emptied after every
     * test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Started anew in setUp so each test sees its own users, expiry times and event records.
     */
    private BackendServer server;
    /**
     * Root view of the About fragment, set by open() or directly by a test; text() and every
     * findViewById go through it, so it must be set before either is used.
     */
    private View tab;

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts so that stored play data and app state left by an earlier
        // test do not leak into this one.
        TestSupport.reset();
        server = TestSupport.serve(temp.getRoot());
    }

    @After
    public void tearDown() {
        // Ends the app before the server stops.
        TestSupport.end();
        server.stop();
    }

    // Opens the About tab and waits for its expiry answer.
    private AboutMeFragment open() throws Exception {
        // The host is set up before startHome, since the home activity is what creates the About
        // tab.
        TestSupport.setUpHost();
        HomeActivity home = TestSupport.startHome().get();
        AboutMeFragment fragment = TestSupport.aboutTab(home);
        tab = fragment.rootView;
        // The tab fills the expiry text only when the server's answer arrives, so the tests wait
        // until it is non-empty instead of reading it straight after start.
        TestSupport.waitFor(() -> text(R.id.tv_show_left_time).length() > 0);
        return fragment;
    }

    private String text(int id) {
        // Reads a TextView under the current tab.
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    // The expire extra of the last "UserDataChanged" broadcast.
    private static int lastExpireBroadcast() {
        // Robolectric keeps every broadcast the app sent, so walking from the end finds the
        // newest; returns -1 when there is none or it lacks the extra, which no assertion here
        // expects.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("UserDataChanged".equals(sent.get(i).getAction())) return sent.get(i).getIntExtra("intent_extra_expire", -1);
        }
        return -1;
    }

    private void registerFromTheTab(String email) throws Exception {
        // Tapping the account row opens LoginActivity; the test then switches to its register form
        // and fills the same password twice so the two fields match.
        tab.findViewById(R.id.about_me_account).performClick();
        LoginActivity login = TestSupport.opened(LoginActivity.class);
        login.findViewById(R.id.tv_register_tab).performClick();
        ((TextView) login.findViewById(R.id.register_email)).setText(email);
        ((TextView) login.findViewById(R.id.register_password)).setText("secret1");
        ((TextView) login.findViewById(R.id.register_password2)).setText("secret1");
        login.findViewById(R.id.btn_register).performClick();
        // Registration ends when the tab shows the new email as its account name, which is what
        // the later log-out and cancel controls rely on.
        TestSupport.waitFor(() -> text(R.id.tv_about_me_account).equals(email));
    }

    @Test
    public void tabShowsTheExpiryAndTellsThePlayer() throws Exception {
        // Expiry 400 days from now in seconds, with 400 as the third argument (the VIP days the
        // trial comment below refers to), so the tab shows a future date whose year starts with
        // "20", the Pro text, and broadcasts expire 0.
        server.setExpireTime(AppUtil.getUid(), System.currentTimeMillis() / 1000 + 400 * 86400L, 400);
        open();
        assertTrue(text(R.id.tv_show_left_time).startsWith("体验完成时间 20"));
        assertEquals("您已是尊贵的Pro会员", text(R.id.tv_update_show_desc));
        assertEquals(0, lastExpireBroadcast());

        // Moves the expiry one day into the past; the refresh tap asks again, and the tab must
        // switch to the expired text and broadcast 1.
        server.setExpireTime(AppUtil.getUid(), System.currentTimeMillis() / 1000 - 86400, 400);
        tab.findViewById(R.id.tv_show_left_time_fresh).performClick();
        TestSupport.waitFor(() -> text(R.id.tv_show_left_time).equals("体验时间已完成 "));
        assertEquals("您的Pro会员已过期，敬请续费使用", text(R.id.tv_update_show_desc));
        assertEquals(1, lastExpireBroadcast());

        // A trial (unexpired, under 30 VIP days) offers the upgrade, whatever an earlier answer showed.
        server.setExpireTime(AppUtil.getUid(), System.currentTimeMillis() / 1000 + 86400, 0);
        // One day ahead with 0 as the third argument: unexpired, so the broadcast goes back to 0,
        // but too few days for Pro, so the VIP icon is hidden.
        tab.findViewById(R.id.tv_show_left_time_fresh).performClick();
        TestSupport.waitFor(() -> text(R.id.tv_update_show_desc).equals("升级为Pro版"));
        assertEquals(View.GONE, tab.findViewById(R.id.img_vip_icon).getVisibility());
        assertEquals(0, lastExpireBroadcast());
    }

    // With no server the check fails: the stored expiry is dropped and the player is told "expired".
    @Test
    public void failedCheckCountsAsExpired() throws Exception {
        // Stopping the server before the tab opens makes the expiry request fail.
        server.stop();
        // A stored expiry one day ahead would count as valid if it were kept, so the expired text
        // and broadcast 1 prove it was not used.
        PlayDataStore.getInstance().putPlayInfo("expire_time", "" + (System.currentTimeMillis() / 1000 + 86400));
        open();
        assertEquals("体验时间已完成 ", text(R.id.tv_show_left_time));
        assertEquals(1, lastExpireBroadcast());
    }

    @Test
    public void registerThenLogOutByLongPress() throws Exception {
        open();
        registerFromTheTab("reader@mail.example");
        // Both the quit and the cancel controls appear only once a user is logged in.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_quit_account).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.about_me_cancel_user).getVisibility());
        // Log-out is bound to the long press, not the click.
        tab.findViewById(R.id.tv_quit_account).performLongClick();
        assertEquals("登录账户", text(R.id.tv_about_me_account));
        // The stored user name is emptied on log-out, so the next start does not sign the user in
        // again.
        assertEquals("", PlayDataStore.getInstance().getPlayInfo("last_user_name"));
        assertEquals(View.GONE, tab.findViewById(R.id.about_me_cancel_user).getVisibility());
        // Logging out leaves the account on the server, unlike cancelAccountAfterConfirming, where
        // it is removed.
        assertTrue(server.hasUser("reader@mail.example"));
        // The log-out reaches the event log.
        TestSupport.waitFor(() -> server.records("event").stream().anyMatch(e -> "out".equals(e.get("value"))));
    }

    @Test
    public void cancelAccountAfterConfirming() throws Exception {
        open();
        registerFromTheTab("reader@mail.example");
        // Cancelling asks first, so the long press only opens a dialog and nothing reaches the
        // server until its OK button is clicked.
        tab.findViewById(R.id.about_me_cancel_user).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("注销账号将删除账号所有信息", ((TextView) dialog.findViewById(R.id.ToastContentSub)).getText().toString());
        dialog.findViewById(R.id.toast_ok).performClick();
        // Deletion is asynchronous, so the test waits for the server to lose the user before
        // checking the tab.
        TestSupport.waitFor(() -> !server.hasUser("reader@mail.example"));
        assertEquals("登录账户", text(R.id.tv_about_me_account));
        // A successful cancel shows no error toast.
        TestSupport.answered("/cancelUser");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // String.valueOf turns a missing toast into "null", so the check passes both when no toast
        // was shown and when an unrelated one was.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络或服务器错误"));
    }

    @Test
    public void leavingWhileADownloadShowsItsProgressEndsThePoll() throws Exception {
        // A download time of now with progress 40 makes the tab treat a download as under way and
        // show its progress bar, which starts the poll this test ends.
        PlayDataStore.getInstance().putPlayInfo("last_download_time", "" + System.currentTimeMillis() / 1000);
        PlayDataStore.getInstance().putPlayInfo("last_download_progress", "40");
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler catches exceptions thrown on any thread, including the poll thread
        // after the activity is gone; the list is copy-on-write because those threads may add to
        // it concurrently.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            TestSupport.setUpHost();
            org.robolectric.android.controller.ActivityController<HomeActivity> home = TestSupport.startHome();
            tab = TestSupport.aboutTab(home.get()).rootView;
            assertEquals(View.VISIBLE, tab.findViewById(R.id.download_update_process).getVisibility());
            // Destroying the home activity while the poll still runs is the case under test.
            home.pause().stop().destroy();
            TestSupport.end();
        } finally {
            // Restored in finally so that later tests report uncaught exceptions as usual.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // An empty list means no thread crashed after the screen went away.
        assertEquals(List.of(), crashes);
    }

    @Test
    public void serialNumberIsCopiedByLongPress() throws Exception {
        open();
        tab.findViewById(R.id.about_me_serial_id).performLongClick();
        // The long press must put exactly the uid on the clipboard as the first item of the
        // primary clip and confirm with a toast.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(AppUtil.getUid(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制序列号到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannersShowWhenSentAndHideOnQuit() throws Exception {
        // The server answers activity.json from the temp folder; each state of 1 turns on its
        // banner, and each text is what the banner must show.
        Files.writeString(temp.getRoot().toPath().resolve("activity.json"), "{\"promotionState\":1,\"promotionText\":\"分享给朋友\","
                + "\"discountState\":1,\"discountText\":\"年度会员八折\",\"tipState\":1,\"tipText\":\"新课程上线 点击查看\"}");
        open();
        // The banners arrive with a separate answer, so the test waits for the last of them to
        // show.
        TestSupport.waitFor(() -> tab.findViewById(R.id.about_me_common_tip).getVisibility() == View.VISIBLE);
        assertEquals("分享给朋友", text(R.id.tv_promotion));
        assertEquals("年度会员八折", text(R.id.tv_discount));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_common_tip).getVisibility());
        tab.findViewById(R.id.about_me_common_tip).performClick();
        // Tapping the tip banner starts an activity, and the URL type extra it carries must be 7.
        assertEquals(7, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("IntentExtraUrlType", 0));
        // Each quit button hides only its own banner, so all three are clicked before their rows
        // are checked.
        for (int quit : new int[] {R.id.btn_quit_promotion, R.id.btn_quit_discount, R.id.btn_quit_common_tip}) {
            tab.findViewById(quit).performClick();
        }
        assertEquals(View.GONE, tab.findViewById(R.id.about_me_promotion).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.about_me_discount).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.about_me_common_tip).getVisibility());
    }
}
