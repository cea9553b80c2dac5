/*
 * Sends the login form to /login and handles the answer. onClick reads the two fields and stops
 * with a toast if either is empty. Otherwise it posts a JSON body with the device id, email and
 * password, and ResponseCallback receives the result. The email is copied into activity.username
 * before the post, because the callback reads the name from there. A server refusal and a network
 * failure each become a toast on the UI thread, while success saves the name as last_user_name,
 * broadcasts it and finishes the activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the login form. On success it stores the user name, broadcasts it and closes the login
 * screen, as registering does.
 */
public final class LoginRequestListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginRequestListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String email = ((TextView) activity.findViewById(R.id.login_email)).getText().toString();
        String password = ((TextView) activity.findViewById(R.id.login_password)).getText().toString();
        // Only a zero-length field is stopped here; a field of spaces passes and is sent.
        if (email.length() == 0 || password.length() == 0) {
            Toast.makeText(activity, "邮箱或密码为空", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("uid", activity.deviceId);
            body.put("email", email);
            body.put("password", password);
            activity.username = email;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No request goes out for empty input, so the callback never runs in that case.
        Analytics.post("/login", body.toString(), new ResponseCallback(this));
    }

    public static final class ResponseCallback implements Analytics.NetCallback {
        public final LoginRequestListener outer;

        public ResponseCallback(LoginRequestListener outer) {
            this.outer = outer;
        }

        @Override
        public final void onSuccess(int ret, String msg) {
            // A nonzero ret is the server's refusal, and msg says why.
            if (ret != 0) {
                outer.activity.runOnUiThread(new DataErrorToast(this, msg));
                return;
            }
            // Unlike the refusal branch, these steps run on whichever thread delivers the
            // callback, not through runOnUiThread.
            PlayDataStore.getInstance().putPlayInfo("last_user_name", outer.activity.username);
            Intent intent = new Intent("LoginRegisterRet");
            intent.putExtra("login_register_user_name", outer.activity.username);
            outer.activity.sendBroadcast(intent);
            outer.activity.finish();
        }

        @Override
        public final void onFailure(int code, String msg) {
            outer.activity.runOnUiThread(new LoginNetworkErrorToast(outer.activity, msg));
        }
    }
}
