/*
 * Shared host set-up for the Robolectric tests. It clears the app's static singletons, points the
 * app at a backend address, binds the player, repeat, network and scan services to built
 * instances, and feeds media durations to ShadowMediaPlayer and metadata to
 * ShadowMediaMetadataRetriever. A test calls reset and then setUpHost, and calls end in its
 * teardown: reset records the threads alive at that moment, and end interrupts and joins every
 * later thread named Thread-. serve and unexpired start a local backend and repoint server_url at
 * it. The remaining helpers drive popups, lists, tabs and started screens, idling the main looper
 * so queued clicks and broadcasts have run before a test asserts.
 */
package com.example.ffmpeg_test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Service.NetworkService;
import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Service.ScanFileService;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.HttpRequester;

import app.listeners.AboutMeFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.datastore.FileScanner;
import app.datastore.MediaNotifier;
import app.datastore.PlayDataStore;
import app.dialog.BaseDialog;
import permission.PermissionHelper;

/**
 * Host set-up shared by the tests. The app keeps singletons in static fields, and Robolectric runs
 * the tests of a class loader one after another, so each test starts from cleared singletons and a
 * backend address on this machine (a closed port unless a test starts the stand-in).
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void reset() {
        // The thread snapshot is taken first, so appThreads later counts only threads started
        // after this point.
        earlierThreads = Thread.getAllStackTraces().keySet();
        // Nulled singletons are rebuilt on their next getInstance; useServer below therefore
        // writes into a fresh PlayDataStore.
        PlayDataStore.instance = null;
        PlayerManager.instance = null;
        com.example.ffmpeg_test.Util.LyricLoader.instance = null;
        BaseDialog.openDialogs.clear();
        MediaNotifier.instance = null;
        app.datastore.AppConfig.instance = null;
        // This static is set back to 60, since a test may change it.
        app.dialog.RecordDialog.maxRecordSeconds = 60;
        // FileProvider keeps each authority's folders, and every test has new ones.
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        // The heartbeat of an earlier test ends when it wakes.
        com.example.ffmpeg_test.Util.LogUploader.instance = null;
        // The scanned file map and the content screen's position are statics too, so they are
        // reset here.
        FileScanner.fileMap = null;
        ContentFileActivity.currentPosition = -1;
        // The player services of an earlier test are gone: their counting and ticking threads end.
        endServices();
        // This is the address until a test calls serve; a test that restarts the app must set its
        // server again, as the settings test does.
        useServer("http://127.0.0.1:9");
        // Requests bind NetworkService, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), NetworkService.class),
                Robolectric.buildService(NetworkService.class).create().get().onBind(new Intent()));
    }

    // Runs the main looper until the condition holds: answers and downloads arrive on other threads.
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 30000 ms of wall clock. A condition that already holds returns before
        // any idle; otherwise each round idles the main looper, then sleeps 20 ms so other threads
        // can move on.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    // The app has handled its answer from the given sub-URL: a request unbinds its service after
    // the callback.
    public static void answered(String subUrl) throws Exception {
        // Works on a copy of the unbound connections and looks for a request connection whose url
        // field equals subUrl.
        waitFor(() -> new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections()).stream()
                .anyMatch(c -> c instanceof HttpRequester.NetworkServiceConnection && subUrl.equals(((HttpRequester.NetworkServiceConnection) c).url)));
    }

    // Points every request and download of the app at the given address.
    public static void useServer(String address) {
        PlayDataStore.getInstance().setConfig("server_url", address);
    }

    // The backend stand-in on a free port, serving the given folder, with the app pointed at it.
    public static server.BackendServer serve(File folder) throws IOException {
        // Port 0 lets the server pick a free port, which getPort then reports.
        server.BackendServer backend = server.BackendServer.start(0, folder);
        useServer("http://127.0.0.1:" + backend.getPort());
        return backend;
    }

    // Clicks a row of the menu popup shown last.
    public static void clickPopupItem(int position) {
        popupItem(position).performClick();
    }

    // Long-presses a row of the menu popup shown last.
    public static void longClickPopupItem(int position) {
        popupItem(position).performLongClick();
    }

    private static View popupItem(int position) {
        // The popup content is measured and laid out at 800x1600 so the RecyclerView has child
        // rows; getChildAt counts laid-out children, so the position must be among them.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 800, 1600);
        return ((RecyclerView) content.findViewById(R.id.main_menu_view)).getChildAt(position);
    }

    /**
     * The duration given to any media source that is not in durations.
     */
    public static final int DEFAULT_DURATION_MS = 60000;
    public static final String SAMPLE_ASSET = "src/main/assets/sample/NCE_Lesson_1.mp3";
    /**
     * Read by the media info provider on each call; setUpHost clears it and adds the sample, and
     * tests add their own copies.
     */
    public static final Map<DataSource, Integer> durations = new HashMap<>();
    /**
     * Computed once, on the first setUpHost, and then reused.
     */
    public static int sampleDuration;
    /**
     * Set by newServices; endServices reads these to stop the previous test's threads.
     */
    public static PlayerService playerService;
    public static RepeatService repeatService;
    /**
     * Empty until the first reset, so before then appThreads treats every Thread- thread as the
     * app's.
     */
    private static Set<Thread> earlierThreads = Set.of();

    // What the player needs from its host, given as a device would: each media file's duration (the
    // bundled sample's own, DEFAULT_DURATION_MS for any other), its bound services and the
    // permissions it asks for.
    public static void setUpHost() {
        Application app = RuntimeEnvironment.getApplication();
        if (sampleDuration == 0) {
            // The number of sound slices times SLICE_MS, in milliseconds.
            sampleDuration = new MyPlayer().sound(SAMPLE_ASSET).length * MyPlayer.SLICE_MS;
        }
        durations.clear();
        durations.put(DataSource.toDataSource(samplePath()), sampleDuration);
        // The provider reads the map on each call, so durations that a test adds later still
        // apply.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durations.getOrDefault(source, DEFAULT_DURATION_MS), 0));
        newServices();
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.POST_NOTIFICATIONS");
    }

    // The player's services as a device creates them on a bind after the last unbind; those of an
    // earlier test or play are gone, their counting and ticking threads end.
    public static void newServices() {
        Application app = RuntimeEnvironment.getApplication();
        endServices();
        playerService = (PlayerService) bindable(app, PlayerService.class);
        repeatService = (RepeatService) bindable(app, RepeatService.class);
    }

    private static void endServices() {
        // Only playerService is checked, since newServices always sets both fields together. The
        // stop flags are set before the interrupts, so a thread woken by an interrupt already sees
        // that it must stop.
        if (playerService != null) {
            playerService.binder.playing = false;
            repeatService.binder.stopRequested = true;
            if (playerService.binder.playbackThread != null) playerService.binder.playbackThread.interrupt();
            if (repeatService.binder.thread != null) repeatService.binder.thread.interrupt();
        }
    }

    // What a test started ends with it, as with a device's process: the player services' threads and
    // the heartbeat stop, and every other thread that the app started in the test is woken from its
    // wait and has run out, so that none of them reaches the next test.
    public static void end() {
        endServices();
        com.example.ffmpeg_test.Util.LogUploader.instance = null;
        // One 30000 ms deadline covers the whole loop, and the list is taken again after each pass
        // in case new app threads appeared.
        long deadline = System.currentTimeMillis() + 30000;
        for (List<Thread> left = appThreads(); !left.isEmpty(); left = appThreads()) {
            for (Thread thread : left) {
                thread.interrupt();
                try {
                    // The wait is at least 1 ms, so a passed deadline never becomes join(0), which
                    // would wait without limit.
                    thread.join(Math.max(1, deadline - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                // A thread still alive after its join fails the test with its stack trace.
                if (thread.isAlive()) throw new AssertionError(thread.getName() + " runs on: " + Arrays.toString(thread.getStackTrace()));
            }
        }
    }

    // The app's threads (it names none) started since the test's reset.
    private static List<Thread> appThreads() {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only threads with default Thread- names count, so named threads of the test
            // framework and libraries are left alone.
            if (!earlierThreads.contains(thread) && thread.getName().startsWith("Thread-")) threads.add(thread);
        }
        return threads;
    }

    // The text-to-speech engines installed on the host: one service per package, labelled by name.
    public static void ttsEngines(String... packages) {
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String name : packages) {
            // Each engine's class is its package plus .TtsService; the filter with the TTS_SERVICE
            // action and the default category lets a service query for that action find it.
            ComponentName engine = new ComponentName(name, name + ".TtsService");
            pm.addServiceIfNotPresent(engine).nonLocalizedLabel = name;
            android.content.IntentFilter filter = new android.content.IntentFilter("android.intent.action.TTS_SERVICE");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForService(engine, filter);
        }
    }

    // A start after the privacy screen was accepted once.
    public static org.robolectric.android.controller.ActivityController<HomeActivity> startHome() {
        PlayDataStore.getInstance().putPlayInfo("last_init_privacy", "1");
        org.robolectric.android.controller.ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        return controller;
    }

    // The player's wave load has run out: the wave is split and the player stands at the segment
    // that the load handed it on the main thread (A at the segment's start).
    public static void waveLoaded(HomeFragment f) throws Exception {
        waitFor(() -> {
            // getRange can be null before the wave is split; the player must also have autoResume
            // set and pointA at the segment's start.
            WaveView.TimeRange segment = f.binding.waveView.getRange(f.segmentIndex);
            return f.autoResume && segment != null && f.pointA == segment.start;
        });
    }

    // The backend stand-in on a free port, answering this device as a VIP until tomorrow.
    public static server.BackendServer unexpired() throws Exception {
        server.BackendServer backend = serve(java.nio.file.Files.createTempDirectory("backend").toFile());
        // The expiry is in epoch seconds, one day ahead; the last argument is passed as given.
        backend.setExpireTime(AppUtil.getUid(), System.currentTimeMillis() / 1000 + 86400, 30);
        return backend;
    }

    // The fragment of the start screen's given type.
    public static <T extends androidx.fragment.app.Fragment> T fragment(HomeActivity home, Class<T> type) {
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Returns the first added fragment of the type, or throws if there is none.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    // Where the app copies the bundled sample on its first start.
    public static String samplePath() {
        return AppUtil.getDirPath("sample") + "/NCE_Lesson_1.mp3";
    }

    private static Service bindable(Application app, Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        Intent intent = new Intent(app, type);
        // The service's onBind result is the binder handed to any bind whose intent equals this
        // one; the service is returned so tests can reach its binder fields.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
        return service;
    }

    // Storage access for the file screens, and the scan service bound as a device would bind it.
    public static void grantFiles() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionHelper.STORAGE);
        shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        // All-files access is checked on the first external storage volume.
        ShadowEnvironment.addExternalDir("external");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ScanFileService.class),
                new ComponentName(app, ScanFileService.class),
                Robolectric.buildService(ScanFileService.class).create().get().onBind(null));
    }

    // A short silent WAV (named .mp3/.mp4 as asked) whose duration, album and artist the host's
    // metadata reader reports, as a device reads them from a real media file.
    public static File mediaFile(File dir, String name, int durationMs, String album, String artist) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        // 8 kHz mono 16-bit PCM: a header and 50 ms of silence.
        ByteBuffer wav = ByteBuffer.allocate(44 + 800).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 800).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(800);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        String path = file.getAbsolutePath();
        // The file itself stays 50 ms long; the shadow reports durationMs for its path, and album
        // and artist are registered only when non-null.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        if (album != null) ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        if (artist != null) ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        return file;
    }

    // a.mp3, b.mp3 and c.mp3 of 60, 30 and 90 s in the folder "one", in the scanned list; their paths.
    public static String[] scannedFiles() throws IOException {
        File one = new File(android.os.Environment.getExternalStorageDirectory(), "one");
        String[] paths = {mediaFile(one, "a.mp3", 60000, null, null).getPath(), mediaFile(one, "b.mp3", 30000, null, null).getPath(),
                mediaFile(one, "c.mp3", 90000, null, null).getPath()};
        // Each path is added to FileScanner directly, so the app lists the files without a scan.
        for (String path : paths) app.datastore.FileScanner.addFile(path);
        return paths;
    }

    // The row view at a list position, after laying the list out as the screen would.
    public static View row(RecyclerView list, int position) {
        int spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        // Layout at 480x2000 creates view holders only for rows within that height; a position
        // beyond them gives null here and throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), spec);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // Delivers what clicks and broadcasts queued on the main looper.
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Selects the started app's 我的 tab and gives its fragment.
    public static AboutMeFragment aboutTab(HomeActivity home) {
        home.tabLayout.getTabAt(2).select();
        // The idle lets the tab switch add its fragment before the lookup.
        idle();
        return fragment(home, AboutMeFragment.class);
    }

    // Taps the row of the started app's 文件 hub that bears the given name.
    public static void fromHub(HomeActivity home, String name) {
        home.tabLayout.getTabAt(1).select();
        idle();
        // Tab 1 is selected, then each row is laid out through row before its file_name is
        // compared; the first match is clicked.
        RecyclerView hub = fragment(home, AllFileFragment.class).binding.findViewById(R.id.rv_all_file_detail);
        for (int i = 0; i < hub.getAdapter().getItemCount(); i++) {
            View row = row(hub, i);
            if (name.equals(String.valueOf(((android.widget.TextView) row.findViewById(R.id.file_name)).getText()))) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no hub row " + name);
    }

    // The screen of the given type that the app asked to open, opened.
    public static <T extends android.app.Activity> T opened(Class<T> type) {
        Intent intent;
        do {
            // Started intents without a component, or of another class, are taken off the queue
            // and skipped; when the queue runs out, the helper throws.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) throw new AssertionError(type.getSimpleName() + " was not opened");
        } while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
