/*
 * Lazily created helper that writes a string to the system clipboard through the application
 * context, so it needs no activity.
 */
package app.datastore;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.example.ffmpeg_test.Util.SuperPlayerApplication;

/**
 * Puts plain text on the clipboard.
 */
public final class ClipboardHelper {
    private static ClipboardHelper instance;

    /**
     * Not synchronized; only the first caller creates the instance.
     */
    public static ClipboardHelper getInstance() {
        if (instance == null) instance = new ClipboardHelper();
        return instance;
    }

    public void copyText(String text) {
        // Needs SuperPlayerApplication.appContext to be set before the first copy.
        ClipboardManager manager = (ClipboardManager) SuperPlayerApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
