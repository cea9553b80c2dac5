/*
 * Static helpers over SuperPlayerApplication.appContext: the folder getters create their folder on
 * every call and return its absolute path, falling back to internal storage when external files
 * are unavailable. Naming, extension checks, time formatting and comparison work on strings alone.
 * The uid comes from ANDROID_ID or a stored random id. downloadFile and the copy helpers do
 * blocking I/O on the caller's thread.
 */
package com.example.ffmpeg_test.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import app.datastore.PlayDataStore;
import permission.PermissionCallback;
import permission.PermissionHelper;

/**
 * Shared helpers: the app's folders, time formatting, file types, screen metrics, the device uid
 * and version, and the VIP prompts.
 */
public final class AppUtil {
    /**
     * Shared by randomHit, created once per process.
     */
    private static final Random random = new Random();

    private AppUtil() {
    }

    /**
     * mkdirs also creates missing parents; the absolute path is returned in every case.
     */
    private static String dir(File root, String sub) {
        File f = new File(root, sub);
        if (!f.exists()) f.mkdirs();
        return f.getAbsolutePath();
    }

    // App-private data folder, created when missing.
    public static String internalDir(String sub) {
        return dir(SuperPlayerApplication.appContext.getFilesDir(), sub);
    }

    // Backup copy of the app's data; it is written beside the internal copy and never read.
    public static String externalDir(String sub) {
        // getExternalFilesDir gives null when shared storage is unavailable; the backup then lives
        // under internal backup/<sub>.
        File root = SuperPlayerApplication.appContext.getExternalFilesDir("backup");
        return root == null ? internalDir("backup/" + sub) : dir(root, sub);
    }

    // The app's user-visible folder (recordings, downloads, the sample), created when missing.
    public static String getDirPath(String sub) {
        File root = SuperPlayerApplication.appContext.getExternalFilesDir(null);
        // Same fallback: "download" gives <external files>/download, or <files>/download when
        // external storage is missing.
        return root == null ? internalDir(sub) : dir(root, sub);
    }

    // Folders that need the storage permission are made once it is granted.
    public static void initAfterPermission() {
        // Called only for their side effect; the returned paths are ignored.
        getDirPath("record");
        getDirPath("download");
    }

    // Per-file prefix of the files kept for one media file.
    public static String fileKey(String path, int duration) {
        File f = new File(path);
        String parent = f.getParentFile() == null ? "" : f.getParentFile().getName();
        // Folder /sdcard/Music, file "a b.mp3" and duration 1200 give "Music_a_b.mp3_1200_";
        // anything but letters, digits, underscore, dot and dash becomes "_", and a file without a
        // parent gives a key starting with "_".
        return (parent + "_" + f.getName() + "_" + duration + "_").replaceAll("[^\\w.\\-]", "_");
    }

    public static String replaceExtension(String path, String ext) {
        int dot = path.lastIndexOf('.');
        // No dot, or a dot only in a folder name, appends: "/a.b/c" with mp3 gives "/a.b/c.mp3",
        // and "/x/y.wav" gives "/x/y.mp3".
        if (dot < 0 || dot < path.lastIndexOf('/')) return path + "." + ext;
        return path.substring(0, dot + 1) + ext;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        // Text after the last dot, lowercased; a name without a dot gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isAudioFile(String name) {
        // contains matches substrings of the list, and "" is in every string, so the empty check
        // is needed; "song.MP3" gives "mp3" and true.
        return "mp3 m4a wav ogg aac flac wma amr opus".contains(extension(name)) && !extension(name).isEmpty();
    }

    public static boolean isVideoFile(String name) {
        return "mp4 mkv avi flv mov 3gp wmv webm m4v ts rmvb".contains(extension(name)) && !extension(name).isEmpty();
    }

    /**
     * Style 0 is a duration "hh:mm:ss"; style 1 is a play position "mm:ss.d" (tenths of a second).
     */
    public static String formatTime(long ms, int style) {
        // Negative times clamp to 0.
        if (ms < 0) ms = 0;
        long seconds = ms / 1000;
        if (style == 1) {
            // 75300 ms gives "01:15.3"; minutes are not capped at 59.
            return String.format(Locale.ROOT, "%02d:%02d.%d", seconds / 60, seconds % 60, (ms % 1000) / 100);
        }
        // 3725000 ms gives "01:02:05".
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    // Order of two names for sort mode 0 (ascending) or 1 (descending).
    public static int compareBySortMode(String first, String second, int sortMode) {
        // Case-insensitive, so names differing only in case compare as 0 in both modes.
        int result = first.compareToIgnoreCase(second);
        return sortMode == 1 ? -result : result;
    }

    public static Bitmap getThumbnail(Context context, String path, int kind) {
        // context is not used; ThumbnailUtils returns null when no frame can be read.
        return ThumbnailUtils.createVideoThumbnail(path, kind);
    }

    public static float dpToPx(Context context, float dp) {
        // At density 2.0, 16 dp gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int pxToSp(Context context, float px) {
        // Adding 0.5 rounds to nearest for non-negative px: 45 px at scaledDensity 3 gives 15.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static final class ScreenSize {
        public int width;
        // The tallest a view may be beside the system bars, and the whole screen height.
        public int maxHeight;
        public int fullHeight;
    }

    public static ScreenSize getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        ScreenSize size = new ScreenSize();
        size.width = metrics.widthPixels;
        size.fullHeight = metrics.heightPixels;
        // The decor view height is 0 before the first layout, so the screen height stands in until
        // then.
        size.maxHeight = activity.getWindow().getDecorView().getHeight() > 0
                ? activity.getWindow().getDecorView().getHeight() : metrics.heightPixels;
        return size;
    }

    public static void showMessage(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    // Opens the upgrade page.
    public static void showVipPage(Context context, String level) {
        Intent intent = new Intent();
        // The activity is named by string inside the caller's package.
        intent.setClassName(context, context.getPackageName() + ".UpdateProActivity");
        // level must be a decimal integer, or parseInt throws.
        if (level != null && level.length() > 0) intent.putExtra("intent_extra_update_pro_level", Integer.parseInt(level));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // True when the app was installed at most the given number of days ago.
    public static boolean checkDays(int days) {
        try {
            Context context = SuperPlayerApplication.appContext;
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The long multiplier keeps the product out of int range: 7 days are 604800000 ms. A
            // failed package lookup counts as outside the window.
            return System.currentTimeMillis() - info.firstInstallTime <= days * 86400000L;
        } catch (Exception e) {
            return false;
        }
    }

    // True with the given chance in percent.
    public static boolean randomHit(int percent) {
        // nextInt(100) gives 0..99, so 0 percent never hits and 100 always does.
        return random.nextInt(100) < percent;
    }

    // The device's id, shown to the user as its serial number and sent with every request.
    // One uid per device: the start's first requests ask for it on several threads at once.
    public static synchronized String getUid() {
        Context context = SuperPlayerApplication.appContext;
        // ANDROID_ID wins; a stored or new id is used only when it is null or empty.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0) return id;
        PlayDataStore store = PlayDataStore.getInstance();
        id = store.getPlayInfo("last_uid");
        if (id.length() == 0) {
            // 16 hex characters of a random UUID, stored so later calls return the same id;
            // synchronized keeps concurrent first calls from storing two different ids.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            store.putPlayInfo("last_uid", id);
        }
        return id;
    }

    public static String getVersionName() {
        try {
            Context context = SuperPlayerApplication.appContext;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "0";
        }
    }

    public static void requestStoragePermission(FragmentActivity activity, PermissionCallback callback) {
        new PermissionHelper(activity).permission(PermissionHelper.STORAGE).request(callback);
    }

    // Copies the asset folder named like the target folder into it.
    public static void copyAssets(Context context, String dir) throws Exception {
        String folder = new File(dir).getName();
        String[] names = context.getAssets().list(folder);
        if (names == null) return;
        for (String name : names) {
            // One failing asset throws out of the loop, leaving the earlier files copied.
            try (InputStream in = context.getAssets().open(folder + "/" + name);
                 OutputStream out = new FileOutputStream(new File(dir, name))) {
                copy(in, out);
            }
        }
    }

    // Copies a folder with its subfolders into another.
    public static void saveToPath(String from, String to) {
        File[] files = new File(from).listFiles();
        // A missing or unreadable source gives null and copies nothing.
        if (files == null) return;
        new File(to).mkdirs();
        for (File f : files) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                saveToPath(f.getAbsolutePath(), target.getAbsolutePath());
                continue;
            }
            // A file that fails to copy is printed and skipped; the rest continue.
            try (InputStream in = new FileInputStream(f); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static long copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            total += n;
        }
        // The byte count; the callers here ignore it.
        return total;
    }

    /**
     * Downloads url into path on the calling thread. The listener gets the size, the bytes so far
     * and the end; the result is the file, or null when the download failed.
     */
    public static File downloadFile(String url, String path, Analytics.ProgressCallback listener) {
        File file = new File(path);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Only the connect timeout is set; reads use the connection's default.
            connection.setConnectTimeout(3000);
            // A non-200 status returns null before the file is created.
            if (connection.getResponseCode() != 200) return null;
            // -1 when the server sends no length, passed on unchanged.
            int total = connection.getContentLength();
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            // onTotal comes before the first byte; onProgress then gets the running total after
            // each chunk.
            if (listener != null) listener.onTotal(total);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int done = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener != null) listener.onProgress(done);
                }
            }
            connection.disconnect();
            // onComplete follows only after the streams close; a failure midway leaves a partial
            // file and returns null without it.
            if (listener != null) listener.onComplete();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
