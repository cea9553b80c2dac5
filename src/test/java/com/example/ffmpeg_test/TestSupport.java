package com.example.ffmpeg_test;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Service.NetworkService;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.datastore.PlayDataStore;
import app.dialog.BaseDialog;

/**
 * Host set-up shared by the tests. The app keeps singletons in static fields, and Robolectric runs
 * the tests of a class loader one after another, so each test starts from cleared singletons and a
 * backend address on this machine (a closed port unless a test starts the stand-in).
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void reset() {
        PlayDataStore.instance = null;
        PlayerManager.instance = null;
        com.example.ffmpeg_test.Util.LyricLoader.instance = null;
        BaseDialog.openDialogs.clear();
        app.datastore.AppConfig.instance = null;
        useServer("http://127.0.0.1:9");
        // Requests bind NetworkService, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), NetworkService.class),
                Robolectric.buildService(NetworkService.class).create().get().onBind(new Intent()));
    }

    // Runs the main looper until the condition holds: answers and downloads arrive on other threads.
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    // Points every request and download of the app at the given address.
    public static void useServer(String address) {
        PlayDataStore.getInstance().setConfig("server_url", address);
    }

    // Clicks a row of the menu popup shown last.
    public static void clickPopupItem(int position) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 800, 1600);
        ((RecyclerView) content.findViewById(R.id.main_menu_view)).getChildAt(position).performClick();
    }
}
