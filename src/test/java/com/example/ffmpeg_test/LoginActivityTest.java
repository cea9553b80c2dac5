/*
 * Exercises LoginActivity, reached from the About tab's account row, against a BackendServer
 * serving from a temporary folder. register() and logIn() fill the form fields by id and press the
 * matching button. Success shows as the activity finishing and the account name being stored under
 * last_user_name; failures show as toasts while the activity stays open. setUp starts the server
 * before host setup, then starts the home screen so the About tab's view exists for every test.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.datastore.PlayDataStore;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private BackendServer server;
    /**
     * Root view of the About tab, kept from setUp so each helper can reach the account row.
     */
    private View about;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = TestSupport.serve(temp.getRoot());
        TestSupport.setUpHost();
        HomeActivity home = TestSupport.startHome().get();
        about = TestSupport.aboutTab(home).getView();
    }

    // The About tab's account row opens the login screen.
    private LoginActivity loginScreen() {
        about.findViewById(R.id.about_me_account).performClick();
        return TestSupport.opened(LoginActivity.class);
    }

    @After
    public void tearDown() {
        TestSupport.end();
        server.stop();
    }

    private static void type(LoginActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private LoginActivity register(String email, String password, String password2) {
        LoginActivity activity = loginScreen();
        // The register form is on a separate tab, which must be selected before its fields are
        // filled.
        activity.findViewById(R.id.tv_register_tab).performClick();
        type(activity, R.id.register_email, email);
        type(activity, R.id.register_password, password);
        type(activity, R.id.register_password2, password2);
        activity.findViewById(R.id.btn_register).performClick();
        return activity;
    }

    private LoginActivity logIn(String email, String password) {
        LoginActivity activity = loginScreen();
        type(activity, R.id.login_email, email);
        type(activity, R.id.login_password, password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        LoginActivity activity = register("reader@mail.example", "secret1", "secret1");
        // Finishing marks the end of the asynchronous register round trip.
        TestSupport.waitFor(activity::isFinishing);
        assertTrue(server.hasUser("reader@mail.example"));
        assertEquals("reader@mail.example", PlayDataStore.getInstance().getPlayInfo("last_user_name"));

        // Clearing the stored name makes the next check prove that logIn stored it again.
        PlayDataStore.getInstance().putPlayInfo("last_user_name", "");
        activity = logIn("reader@mail.example", "secret1");
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("reader@mail.example", PlayDataStore.getInstance().getPlayInfo("last_user_name"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndTheFindPasswordHint() throws Exception {
        // Registers first and waits until done, so the login below fails only on the password.
        TestSupport.waitFor(register("reader@mail.example", "secret1", "secret1")::isFinishing);
        LoginActivity activity = logIn("reader@mail.example", "wrong");
        // The server's answer is asynchronous, so the wait lasts until the latest toast carries
        // the exact error text.
        TestSupport.waitFor(() -> "数据错误: 密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        View find = activity.findViewById(R.id.tv_find_password);
        // After the failed login the find-password hint is shown.
        assertEquals(View.VISIBLE, find.getVisibility());
        find.performClick();
        // Clicking the hint reveals the temporary-password view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_temp_password).getVisibility());
    }

    @Test
    public void registerFormChecksEachField() throws Exception {
        LoginActivity activity = register("reader@mail.example", "secret1", "");
        // The empty confirmation is caught on the client: the toast is there at once, with no
        // wait.
        assertEquals("邮箱或密码为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A long password is no long email.
        String password = "p123456789012345678901234567890";
        activity = register("reader@mail.example", password, password);
        TestSupport.waitFor(activity::isFinishing);
        assertTrue(server.hasUser("reader@mail.example"));
    }
}
