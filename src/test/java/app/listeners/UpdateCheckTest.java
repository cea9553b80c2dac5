/*
 * Checks the app's update flow against a local BackendServer that offers version "1.5" and a
 * 50000-byte package. The About tab shows the offer, a long press downloads the package with
 * visible progress, and the install screen is started through the file provider; a second long
 * press after the served file is deleted must still install, proving the local copy is reused. A
 * separate test checks that AboutMeActivity polls an unfinished download and stops its poll thread
 * when destroyed.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.HomeActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.TestSupport;
import com.example.ffmpeg_test.Util.AppUtil;

import java.io.File;
import java.nio.file.Files;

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

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private BackendServer server;
    private File served;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The server's version.txt answers "1.5", which the offer text must show.
        Files.writeString(temp.newFile("version.txt").toPath(), "1.5");
        served = new File(temp.newFolder("download"), "update.apk");
        // 50000 zero bytes give the download a length the tests can compare against.
        Files.write(served.toPath(), new byte[50000]);
        server = TestSupport.serve(temp.getRoot());
    }

    @After
    public void tearDown() {
        TestSupport.end();
        server.stop();
    }

    /**
     * Polls until Robolectric records a started activity and returns that intent; the one-element
     * array lets the lambda store its result, since a lambda cannot assign a local variable.
     */
    private static Intent installed() throws Exception {
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedWithProgressInstalledAndNotFetchedTwice() throws Exception {
        TestSupport.setUpHost();
        HomeActivity home = TestSupport.startHome().get();
        View about = TestSupport.aboutTab(home).getView();
        TextView offer = about.findViewById(R.id.tv_update);
        TestSupport.waitFor(() -> offer.getText().toString().startsWith("发现新版本:1.5"));

        offer.performLongClick();
        // The bar appears as soon as the download starts, before any install intent.
        assertEquals(View.VISIBLE, about.findViewById(R.id.download_update_process).getVisibility());
        Intent install = installed();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must hand the package over as an APK content URI from the app's file
        // provider authority.
        assertEquals("com.example.ffmpeg_test.ess.file.provider", install.getData().getAuthority());
        // The package is saved under the offered version, 1.5.apk, not under the served name
        // update.apk, and must be complete at 50000 bytes.
        File apk = new File(AppUtil.getDirPath("download"), "1.5.apk");
        assertEquals(50000, apk.length());
        // The download stores its progress as text; "100" marks the end, and idling then lets the
        // bar catch up so progress equals max.
        TestSupport.waitFor(() -> "100".equals(app.datastore.PlayDataStore.getInstance().getPlayInfo("last_download_progress")));
        TestSupport.idle();
        ProgressBar bar = about.findViewById(R.id.download_update_process);
        assertEquals(bar.getMax(), bar.getProgress());

        // With the served file gone a new fetch could not succeed, so the second install and the
        // unchanged 50000-byte length show the saved copy was reused.
        assertTrue(served.delete());
        offer.performLongClick();
        installed();
        assertEquals(50000, apk.length());
    }

    // A download still under way when the About screen opens is polled there until the screen closes.
    @Test
    public void theAboutScreenPollsADownloadUnderWayUntilItCloses() throws Exception {
        // A download time of now and progress 40 mark a download as still running when the screen
        // opens.
        app.datastore.PlayDataStore.getInstance().putPlayInfo("last_download_time", "" + System.currentTimeMillis() / 1000);
        app.datastore.PlayDataStore.getInstance().putPlayInfo("last_download_progress", "40");
        ActivityController<AboutMeActivity> about = Robolectric.buildActivity(AboutMeActivity.class).setup();
        ProgressBar bar = about.get().findViewById(R.id.download_update_process);
        // The bar reaching 40 shows the screen read the stored progress through its poll.
        TestSupport.waitFor(() -> bar.getProgress() == 40);
        about.destroy();
        // The poll thread must end once the activity is destroyed; the test waits until no
        // ProgressPollThread is alive.
        TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof AboutMeActivity.ProgressPollThread));
    }
}
