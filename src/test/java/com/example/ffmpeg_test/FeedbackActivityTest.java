/*
 * Checks the feedback screen reached from the about tab. A submission reaches the local backend as
 * a feedback record, and the contact buttons start their apps and copy ids to the clipboard. Each
 * test has its own server on a temporary folder, which tearDown stops.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer server;
    private FeedbackActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = TestSupport.serve(folder.getRoot());
        TestSupport.setUpHost();
        HomeActivity home = TestSupport.startHome().get();
        TestSupport.aboutTab(home).getView().findViewById(R.id.about_me_feedback).performClick();
        activity = TestSupport.opened(FeedbackActivity.class);
    }

    @After
    public void tearDown() {
        TestSupport.end();
        server.stop();
    }

    @Test
    public void feedbackIsSentOnceInThreeMinutesAndNeverEmpty() throws Exception {
        // Empty content is refused with a toast, and nothing is sent.
        activity.findViewById(R.id.btn_feedback_submit).performClick();
        assertTrue(ShadowToast.showedToast("意见为空"));
        ((EditText) activity.findViewById(R.id.edit_feedback_content)).setText("more lessons please");
        ((EditText) activity.findViewById(R.id.edit_feedback_contact)).setText("me@mail.example");
        activity.findViewById(R.id.btn_feedback_submit).performClick();
        // The submission finishes later than the click, so the test waits for the success toast
        // before reading the stored record.
        TestSupport.waitFor(() -> ShadowToast.showedToast("提交成功"));
        assertEquals("me@mail.example", server.records("feedback").get(0).get("contact"));
        // A second submit right after the first is refused by the three-minute limit, and the
        // server still holds one record.
        activity.findViewById(R.id.btn_feedback_submit).performClick();
        assertTrue(ShadowToast.showedToast("提交过于频繁，请3分钟后再试"));
        assertEquals(1, server.records("feedback").size());
    }

    @Test
    public void contactsOpenTheirAppsAndCopyTheirIds() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        activity.findViewById(R.id.btn_market_score).performClick();
        // The rating button opens the store page for the app's own package id.
        assertEquals("market://details?id=com.example.ffmpeg_test", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btn_qq_group).performClick();
        // The group button both starts an mqqapi link and copies the group id. Long presses on
        // btn_qq and btn_wx copy their ids instead.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("mqqapi://card/show_pslcard?"));
        assertEquals("987654321", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.btn_qq).performLongClick();
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.btn_wx).performLongClick();
        assertEquals("wx_demo_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
