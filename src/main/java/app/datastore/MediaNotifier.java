/*
 * Keeps a single notification, NOTIFY_ID, in step with the player. update and setBookmarked store
 * the new state and call show, which rebuilds the whole notification from path, playing and
 * bookmarked. Posting under the same id replaces the old notification, so only one is ever
 * visible. show does nothing until update has given a path.
 */
package app.datastore;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.example.ffmpeg_test.R;

import java.io.File;

/**
 * The player's notification: the file, whether it plays, whether its segment is bookmarked, and a
 * play/pause button that sends "PlayCtrolPlay". Nothing is shown while "last_notify_switch" is 0.
 */
public final class MediaNotifier {
    public static final String CHANNEL_ID = "player";
    public static final int NOTIFY_ID = 1;
    public static MediaNotifier instance;
    public final Context context;
    public final NotificationManager manager;
    public String path;
    public boolean playing = false;
    public boolean bookmarked = false;

    public static MediaNotifier getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold on to the first
            // caller's activity.
            instance = new MediaNotifier(context.getApplicationContext());
        }
        return instance;
    }

    public MediaNotifier(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // The channel the notification is posted on (Android 8 and later).
    public void init() {
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "播放", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void update(boolean playing, String path) {
        this.playing = playing;
        this.path = path;
        show();
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
        show();
    }

    // Called after the switch was saved as on or off.
    public void enable() {
        // show checks the saved switch itself, so with the switch saved as off this posts nothing.
        show();
    }

    public void disable() {
        // Only removes what is showing; later updates still call show, which stays silent while
        // the switch is off.
        cancel();
    }

    public void cancel() {
        manager.cancel(NOTIFY_ID);
    }

    public void show() {
        // The switch defaults to 1, so notifications show until it is saved as something else.
        if (path == null || PlayDataStore.getInstance().getPrefInt("last_notify_switch", 1) != 1) {
            return;
        }
        // setPackage makes the broadcast explicit, so only this app's receivers get it.
        Intent play = new Intent("PlayCtrolPlay").setPackage(context.getPackageName());
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        PendingIntent playIntent = PendingIntent.getBroadcast(context, 0, play, PendingIntent.FLAG_IMMUTABLE);
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch intent, tapping the notification opens nothing.
        PendingIntent openIntent = open == null ? null : PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.app)
                .setContentTitle(new File(path).getName())
                .setContentText((playing ? "播放中" : "已暂停") + (bookmarked ? " · 已收藏" : ""))
                .setContentIntent(openIntent)
                .setOngoing(playing)
                .addAction(0, playing ? "暂停" : "播放", playIntent);
        manager.notify(NOTIFY_ID, builder.build());
    }
}
