/*
 * Exercises the admin device list. setUp writes two devices and one user into the server's folder
 * and stores that user as the last login. It then waits for this device's heartbeat and
 * long-presses the About tab's time data, which opens UserListActivity with three rows. The tests
 * drive the list's menus and dialogs through rowMenu and answerDialog, then read devices.json back
 * to see which edits the server kept. Every step relies on the server and activity fields that
 * setUp assigns.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.Util.AppUtil;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserListActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer server;
    private UserListActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Tick times are in seconds: pad_N1 ticked now and phone2 90000 s (25 hours) ago, so only
        // pad_N1 and this device fall inside the one-day window behind the "1天内在线共有: 2" toast.
        long now = System.currentTimeMillis() / 1000;
        Files.writeString(new File(folder.getRoot(), "devices.json").toPath(),
                "{\"pad_N1\":{\"uid\":\"pad_N1\",\"accTime\":500,\"lastTickTime\":\"" + now + "\"},"
                        + "\"phone2\":{\"uid\":\"phone2\",\"userName\":\"u@mail.example\",\"accTime\":100,\"lastTickTime\":\"" + (now - 90000) + "\"}}");
        // This file holds the account whose email is stored as last_user_name below.
        Files.writeString(new File(folder.getRoot(), "users.json").toPath(), "[{\"email\":\"user@mail.example\",\"password\":\"p\"}]");
        server = TestSupport.serve(folder.getRoot());
        // The admin account the app names opens the user list by a long press on its time data.
        PlayDataStore.getInstance().putPlayInfo("last_user_name", "user@mail.example");
        TestSupport.setUpHost();
        HomeActivity home = TestSupport.startHome().get();
        View about = TestSupport.aboutTab(home).getView();
        // This device is listed too once its heartbeat arrived.
        TestSupport.waitFor(() -> server.tickCount(AppUtil.getUid()) > 0);
        about.findViewById(R.id.about_me_time_data).performLongClick();
        activity = TestSupport.opened(UserListActivity.class);
        // The three rows are the two written devices plus this device; waiting on the count keeps
        // later lookups by key from running past the end.
        TestSupport.waitFor(() -> activity.adapter.getItemCount() == 3);
    }

    @After
    public void tearDown() {
        TestSupport.end();
        server.stop();
    }

    // Opens the row menu of the given device and picks an entry of it.
    private void rowMenu(String uid, int entry) throws Exception {
        // The row is found by key rather than assumed, because sorting reorders the rows; a uid
        // that is not listed would make getItem run past the last position.
        int position = 0;
        while (!uid.equals(activity.adapter.getItem(position).key)) position++;
        int row = position;
        RecyclerView list = activity.findViewById(R.id.rv_user_list);
        // A view holder exists only once the RecyclerView has laid the row out, so the click waits
        // for it.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_item_more).performClick();
        TestSupport.clickPopupItem(entry);
    }

    /**
     * Fills the given EditText of the latest dialog and presses its OK button; it must follow the
     * click that opened that dialog.
     */
    private void answerDialog(int field, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(field)).setText(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.toast_ok).performClick();
    }

    @Test
    public void adminSearchesSortsMarksDeletesAndCannotSetVip() throws Exception {
        assertTrue(ShadowToast.showedToast("1天内在线共有: 2"));
        // Entry 0 of this menu opens the search panel; entry 1, used further down, sorts the list.
        activity.findViewById(R.id.btn_menu_more).performClick();
        TestSupport.clickPopupItem(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_search).getVisibility());
        ((EditText) activity.findViewById(R.id.edit_uid)).setText("phone2");
        // In a list one row tall, the search scrolls the match (not the first row) into view.
        int match = 0;
        while (!"phone2".equals(activity.adapter.getItem(match).key)) match++;
        RecyclerView list = activity.findViewById(R.id.rv_user_list);
        Runnable oneRowTall = () -> {
            // A list 480 by 1 pixels has room for one row, so findFirstVisibleItemPosition reveals
            // which row the search scrolled to; layout is redone after the click so the scroll
            // takes effect.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1);
        };
        oneRowTall.run();
        activity.findViewById(R.id.btn_search).performClick();
        oneRowTall.run();
        // match > 0 ensures the check cannot pass merely because the list stayed at its top.
        assertTrue(match > 0);
        assertEquals(match, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // Running the search hides the panel again.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.panel_search).getVisibility());

        activity.findViewById(R.id.btn_menu_more).performClick();
        TestSupport.clickPopupItem(1);
        // After sorting, this device comes first and phone2 second.
        assertEquals(AppUtil.getUid(), activity.adapter.getItem(0).key);
        assertEquals("phone2", activity.adapter.getItem(1).key);

        // Row menu entries are 0 for VIP months, 1 for the mark and 2 for delete; each server
        // answer arrives as a toast, so each step waits for its toast before the next one starts.
        rowMenu("phone2", 1);
        answerDialog(R.id.edit_user_mark, "tester");
        TestSupport.waitFor(() -> ShadowToast.showedToast("markUser成功,请刷新"));
        rowMenu("phone2", 0);
        answerDialog(R.id.edit_vip_month, "30");
        TestSupport.waitFor(() -> ShadowToast.showedToast("chargeVip发生错误：暂不支持充值"));
        rowMenu("pad_N1", 2);
        TestSupport.waitFor(() -> ShadowToast.showedToast("delUid成功,请刷新"));

        // The file on disk shows the outcome: the mark was saved, pad_N1 was deleted, and the
        // refused VIP charge wrote no vip field.
        String devices = Files.readString(new File(folder.getRoot(), "devices.json").toPath());
        assertTrue(devices.contains("\"mark\":\"tester\""));
        assertFalse(devices.contains("pad_N1"));
        assertFalse(devices.contains("\"vip\""));
    }
}
