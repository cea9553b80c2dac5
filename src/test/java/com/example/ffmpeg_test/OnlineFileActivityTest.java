/*
 * Exercises the online file browser against a local BackendServer that serves a temporary folder.
 * setUp lays out download/online/<group>/<entry>: one entry holds the sample MP3 and a cover
 * picture, and a second group keeps its picture in its group folder. setUp also writes a users
 * file and then starts the server; tearDown ends the app state and stops the server. openList
 * reaches the browser through the home hub. The tests cover the login gate, a late picture landing
 * in a reused row, a logged-in download that feeds the downloads hub row, and parsing of a
 * hand-written list.json.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.AppUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.datastore.FileScanner;
import app.datastore.PlayDataStore;
import server.BackendServer;

// Native graphics: the downloaded pictures are decoded as on a device.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class OnlineFileActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer server;
    private byte[] lesson;
    private ActivityController<HomeActivity> home;

    private RecyclerView hub() {
        // The hub list of the all-files fragment, whose rows are looked up by position.
        return TestSupport.fragment(home.get(), AllFileFragment.class).getView().findViewById(R.id.rv_all_file_detail);
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // newFolder creates every nested level, so the entry folder ends up four levels under the
        // root.
        File entry = folder.newFolder("download", "online", "new_concept", "Lesson1");
        // A group whose key has no icon in the app, with its picture in its folder.
        File clips = folder.newFolder("download", "online", "clips", "Clip").getParentFile();
        Files.copy(Paths.get("src/main/res/mipmap-xhdpi/movie.png"), new File(clips, "clips.png").toPath());
        lesson = Files.readAllBytes(Paths.get("src/main/assets/sample/NCE_Lesson_1.mp3"));
        Files.write(new File(entry, "lesson1.mp3").toPath(), lesson);
        // The cover picture sits in the entry folder next to the MP3.
        Files.copy(Paths.get("src/main/res/mipmap-xhdpi/mp3.png"), new File(entry, "cover.png").toPath());
        Files.writeString(new File(folder.getRoot(), "users.json").toPath(), "[{\"email\":\"u@mail.example\",\"password\":\"p\"}]");
        server = TestSupport.serve(folder.getRoot());
    }

    @After
    public void tearDown() {
        TestSupport.end();
        server.stop();
    }

    // The online row of the start's 文件 hub.
    private OnlineFileActivity openList() throws Exception {
        TestSupport.setUpHost();
        home = TestSupport.startHome();
        // Tab 1 shows the all-files hub, whose row 2 is the online row.
        home.get().tabLayout.getTabAt(1).select();
        TestSupport.row(hub(), 2).performClick();
        OnlineFileActivity activity = TestSupport.opened(OnlineFileActivity.class);
        // With && binding tighter than ||, the wait ends either when tabs were built from a loaded
        // list or when the list failed (groups null with the tips image shown), so error cases
        // return too.
        TestSupport.waitFor(() -> activity.tabLayout != null || activity.groups == null && activity.findViewById(R.id.img_online_file_tips).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static void clickRow(OnlineFileActivity activity, int position) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rv_online_file_detail);
        // Rows bind after the data arrives, so the click waits until a view holder exists at that
        // position.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aLoggedOutUserIsSentToLogIn() throws Exception {
        OnlineFileActivity activity = openList();
        // One tab per group folder, so two here.
        assertEquals(2, activity.tabLayout.getTabCount());
        // The first tab shows the picture fetched from its group folder, the row the entry's picture.
        ImageView groupPic = activity.tabLayout.getTabAt(0).getCustomView().findViewById(R.id.online_pic_desc);
        TestSupport.waitFor(() -> groupPic.getDrawable() != null);
        // Clicking the picture in tab 1's custom view switches the adapter to that group, whose
        // first entry is Lesson1.
        activity.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.online_pic_desc).performClick();
        assertEquals("Lesson1", activity.fileAdapter.items.get(0).name);
        ImageView thumbnail = TestSupport.row(activity.findViewById(R.id.rv_online_file_detail), 0).findViewById(R.id.img_file_desc);
        TestSupport.waitFor(() -> thumbnail.getDrawable() != null);
        clickRow(activity, 0);
        // With no stored user, the row click shows a toast and starts LoginActivity instead of the
        // detail screen.
        assertTrue(ShadowToast.showedToast("请先登录"));
        TestSupport.opened(LoginActivity.class);
    }

    // The row of the first tab reuses the view of the second tab's row, whose picture was still on its way.
    @Test
    public void aPictureThatArrivesAfterItsRowWasReusedStaysOutOfIt() throws Exception {
        OnlineFileActivity activity = openList();
        RecyclerView list = activity.findViewById(R.id.rv_online_file_detail);
        activity.tabLayout.getTabAt(1).select();
        ImageView thumbnail = TestSupport.row(list, 0).findViewById(R.id.img_file_desc);
        activity.tabLayout.getTabAt(0).select();
        // Getting back the same ImageView proves the RecyclerView reused the row across the tab
        // switch.
        assertSame(thumbnail, TestSupport.row(list, 0).findViewById(R.id.img_file_desc));
        // Waits until every PicDownloadThread has ended so the delayed picture has arrived; idle
        // then runs whatever the thread posted before the view is checked for staying empty.
        TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof OnlineFileAdapter.PicDownloadThread));
        TestSupport.idle();
        assertNull(thumbnail.getDrawable());
    }

    @Test
    public void aLoggedInUserDownloadsAFileWithProgressIntoTheDownloads() throws Exception {
        // A stored last user name is what this flow treats as logged in.
        PlayDataStore.getInstance().putPlayInfo("last_user_name", "u@mail.example");
        OnlineFileActivity list = openList();
        list.tabLayout.getTabAt(1).select();
        clickRow(list, 0);
        OnlineFileDetailActivity detail = TestSupport.opened(OnlineFileDetailActivity.class);
        TestSupport.waitFor(() -> detail.items.size() == 1);
        detail.findViewById(R.id.tv_download_tip).performClick();
        // The tip dialog's text must state the remaining daily allowance of 10.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ToastContentSub)).getText().toString().contains("今天还可下载 10 个"));

        OnlineFileDetailActivity.DetailItem item = detail.items.get(0);
        item.view.findViewById(R.id.pic_download).performClick();
        TestSupport.waitFor(() -> ShadowToast.showedToast("下载完成: lesson1.mp3"));
        String path = AppUtil.getDirPath("download") + "/lesson1.mp3";
        // The saved file is byte-for-byte the length of the served MP3, and the progress bar ends
        // at that same count, so progress is tracked in bytes.
        assertEquals(lesson.length, new File(path).length());
        assertEquals(lesson.length, ((ProgressBar) item.target).getProgress());
        // Once the download completes, the row hides its download button.
        assertEquals(View.GONE, item.view.findViewById(R.id.pic_download).getVisibility());

        // Back on the hub, its downloads row counts the file and opens it.
        home.pause().resume();
        // Row 3 of the hub is the downloads row.
        assertEquals("数量: 1", ((TextView) TestSupport.row(hub(), 3).findViewById(R.id.file_content)).getText().toString());
        TestSupport.row(hub(), 3).performClick();
        TestSupport.row(TestSupport.opened(DownloadActivity.class).findViewById(R.id.rv_download), 0).performClick();
        // The file reaches HomeFragment asynchronously, so the check waits for its path.
        TestSupport.waitFor(() -> path.equals(TestSupport.fragment(home.get(), HomeFragment.class).filePath));
        // The download was also added to the scanned media map.
        assertTrue(FileScanner.getMediaFiles(true).containsKey(path));
    }

    // Disabled groups show no rows, disabled entries are skipped, and an entry whose content is not
    // an array fails the whole list.
    @Test
    public void theOnlineListSkipsDisabledPartsAndRejectsABadContentArray() throws Exception {
        // A list.json placed at online/ on the served root defines the groups by hand.
        File list = new File(folder.newFolder("online"), "list.json");
        Files.writeString(list.toPath(), "{\"a\":{\"title\":\"A\",\"pic\":\"_default_\",\"detail\":[{\"id\":\"1\",\"name\":\"on\",\"content\":[\"x.mp3\"]},"
                + "{\"id\":\"2\",\"name\":\"off\",\"disable\":1}]},\"b\":{\"title\":\"B\",\"disable\":1,\"detail\":[{\"id\":\"3\",\"name\":\"hidden\",\"content\":[]}]}}");
        OnlineFileActivity activity = openList();
        assertEquals(2, activity.tabLayout.getTabCount());
        // Group a shows only its enabled entry; the disabled group b still gets a tab, but it
        // lists nothing.
        assertEquals(1, activity.fileAdapter.getItemCount());
        activity.tabLayout.getTabAt(1).select();
        assertEquals(0, activity.fileAdapter.getItemCount());

        // Here content is a string instead of an array.
        Files.writeString(list.toPath(), "{\"a\":{\"title\":\"A\",\"detail\":[{\"id\":\"1\",\"name\":\"on\",\"content\":\"x.mp3\"}]}}");
        // Opening again starts a new home and browser; the wait in openList ends on the failure
        // branch.
        activity = openList();
        // The tips label shows the load-error text.
        assertEquals("加载出错", ((TextView) activity.findViewById(R.id.tv_online_file_tips)).getText().toString());
    }
}
