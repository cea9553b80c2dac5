/*
 * Runs the whole app once on the Robolectric host against a local backend and records what its
 * first screen shows. The test copies the committed server data into a temporary folder, starts
 * the backend on it, and points TestSupport at that address. It then starts HomeActivity and
 * agrees to the privacy screen that HomeActivity opens. Once the player has loaded and the expiry
 * check has stored its answer, the visible texts are printed and the window is drawn to a PNG
 * file; the server is stopped whatever happens.
 */
package com.example.ffmpeg_test;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.datastore.PlayDataStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

/**
 * Starts the app (README "Start the app"): the backend stand-in on a free port, HomeActivity with
 * SuperPlayerApplication on the Robolectric host, its first start with the privacy screen accepted.
 * Prints the texts the screen shows and saves it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The stand-in serves a copy of the committed online list, files and pictures.
        Path data = Files.createTempDirectory("backend");
        Path from = Paths.get("stubs/server/data");
        // Files.walk yields the root folder first, so skip(1) leaves it out. The walk visits each
        // folder before its contents, so a folder is copied as an empty folder before the files
        // that go into it.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path path : (Iterable<Path>) files.skip(1)::iterator) {
                Files.copy(path, data.resolve(from.relativize(path).toString()));
            }
        }
        // Port 0 lets the system choose a free port, and getPort returns the port actually bound.
        BackendServer server = BackendServer.start(0, data.toFile());
        try {
            TestSupport.reset();
            TestSupport.useServer("http://127.0.0.1:" + server.getPort());
            TestSupport.setUpHost();
            // visible() attaches the window, so the decor view has a size to draw and to measure
            // visibility against.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
            // On a first start HomeActivity starts the privacy screen. Building that screen from
            // the very intent it sent and agreeing to it follows a user's first run.
            InitPrivacyActivity privacy = Robolectric.buildActivity(InitPrivacyActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            privacy.findViewById(R.id.btn_privacy_agree).performClick();
            HomeFragment player = (HomeFragment) home.getSupportFragmentManager().getFragments().get(0);
            // Waits until the wave has data, automatic resume is set and the expiry state is
            // stored. This way the capture shows the settled screen and not a loading one.
            TestSupport.waitFor(() -> player.binding.waveView.data.length > 0 && player.autoResume
                    && !PlayDataStore.getInstance().getPlayInfo("expire_state").isEmpty());

            View screen = home.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(screen, texts);
            System.out.println("Screen texts:" + texts);
            // The bitmap takes the decor view's measured size, which is why the activity had to be
            // made visible.
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File file = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth-first and appends each non-empty text on its own indented line. A
     * view that is not visible, or has no area on screen, is skipped together with all its
     * children.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
