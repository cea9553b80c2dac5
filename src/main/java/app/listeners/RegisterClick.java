/*
 * Validates the registration form on the login screen and posts the email and password, with the
 * device id, to "/register". On success it saves the user name, broadcasts it and closes the
 * screen. Server replies arrive in a callback that posts all UI work through runOnUiThread.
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

public final class RegisterClick implements View.OnClickListener {
    public final LoginActivity activity;

    @Override
    public void onClick(View view) {
        TextView textView = (TextView) this.activity.findViewById(R.id.register_email);
        String charSequence = textView.getText().toString();
        TextView textView2 = (TextView) this.activity.findViewById(R.id.register_password);
        String charSequence2 = textView2.getText().toString();
        TextView textView3 = (TextView) this.activity.findViewById(R.id.register_password2);
        String charSequence3 = textView3.getText().toString();
        // Checks run in this order and stop at the first failure with a toast: any empty field, an
        // email of 30 characters or more, passwords that differ (compared exactly, case included),
        // then the email pattern.
        if (textView.length() == 0 || textView2.length() == 0 || textView3.length() == 0) {
            Toast.makeText(this.activity, "邮箱或密码为空", Toast.LENGTH_SHORT).show();
        } else if (charSequence.length() >= 30) {
            Toast.makeText(this.activity, "邮箱过长", Toast.LENGTH_SHORT).show();
        } else if (charSequence2.compareTo(charSequence3) != 0) {
            Toast.makeText(this.activity, "两次密码不一致", Toast.LENGTH_SHORT).show();
        } else if (!charSequence.matches("^(\\w+([-.][A-Za-z0-9]+)*){3,18}@\\w+([-.][A-Za-z0-9]+)*\\.\\w+([-.][A-Za-z0-9]+)*$")) {
            Toast.makeText(this.activity, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("uid", this.activity.deviceId);
                jSONObject.put("email", charSequence);
                jSONObject.put("password", charSequence2);
                LoginActivity loginActivity = this.activity;
                // The name is stored on the activity before posting because the success callback
                // reads it back from there.
                loginActivity.username = charSequence;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.post("/register", jSONObject.toString(), new Analytics.NetCallback() {
                @Override
                public void onFailure(int i, String str) {
                    RegisterClick.this.activity.runOnUiThread(new LoginNetworkErrorToast(RegisterClick.this.activity, str));
                }

                @Override
                public void onSuccess(int i, String str) {
                    // A reply with a nonzero code is handed to RegisterFailureTask with its
                    // message; only code 0 counts as registered.
                    if (i != 0) {
                        RegisterClick.this.activity.runOnUiThread(new RegisterFailureTask(RegisterClick.this.activity, str));
                        return;
                    }
                    LoginActivity loginActivity = RegisterClick.this.activity;
                    String name = loginActivity.username;
                    // An empty or missing name is not saved as the last user, but the broadcast
                    // still carries the name extra.
                    if (name != null && name.length() > 0) {
                        PlayDataStore.getInstance().putPlayInfo("last_user_name", RegisterClick.this.activity.username);
                    }
                    Intent intent = new Intent("LoginRegisterRet");
                    LoginActivity loginActivity2 = RegisterClick.this.activity;
                    intent.putExtra("login_register_user_name", loginActivity2.username);
                    RegisterClick.this.activity.sendBroadcast(intent);
                    RegisterClick.this.activity.finish();
                }
            });
        }
    }

    public RegisterClick(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
}
