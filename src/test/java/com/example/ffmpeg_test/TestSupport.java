package com.example.ffmpeg_test;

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
    }

    // Points every request and download of the app at the given address.
    public static void useServer(String address) {
        PlayDataStore.getInstance().setConfig("server_url", address);
    }
}
