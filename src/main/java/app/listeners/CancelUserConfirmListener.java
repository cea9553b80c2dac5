/*
 * Long-press handler on the About tab that asks for confirmation before cancelling the account.
 * The dialog's OK callback may report the cancellation to the server, then resets the account and
 * closes the dialog. The quit button only closes it, through CancelToastQuitListener.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.Analytics;
import app.datastore.PlayDataStore;
import app.dialog.BaseDialog;
import app.dialog.BaseDialog.ButtonCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class CancelUserConfirmListener implements View.OnLongClickListener {
  private final AboutMeFragment fragment;

  public CancelUserConfirmListener(AboutMeFragment aboutMeFragment) {
    this.fragment = aboutMeFragment;
  }

  @Override
  public final boolean onLongClick(View v) {
    Analytics.logEvent("login_out", "cancel_user");
    // Each text view below is null-checked, so a view missing from the layout is skipped instead
    // of throwing.
    BaseDialog baseDialog = new BaseDialog(this.fragment.getActivity(), R.layout.vip_tip_toast, 300, 160, false);
    TextView textView = (TextView) baseDialog.findViewById(R.id.ToastContent);
    if (textView != null) {
      textView.setText("提示");
    }
    TextView textView2 = (TextView) baseDialog.findViewById(R.id.ToastContentSub);
    if (textView2 != null) {
      textView2.setText("注销账号将删除账号所有信息");
    }
    TextView textView3 = (TextView) baseDialog.findViewById(R.id.toast_ok);
    if (textView3 != null) {
      textView3.setText("确定");
    }
    baseDialog.bindButton(R.id.toast_ok, new ButtonCallback() {
      @Override
      public void onPrimary() {
        AboutMeFragment aboutMeFragment = CancelUserConfirmListener.this.fragment;
        String lastPlayInfo = PlayDataStore.getInstance().getPlayInfo("last_user_name");
        // The server is told only when a last user name is stored. A missing or empty name skips
        // the request, but the account is still reset below.
        if (lastPlayInfo != null && lastPlayInfo.length() != 0) {
          JSONObject jSONObject = new JSONObject();
          try {
            jSONObject.put("uid", aboutMeFragment.userId);
            jSONObject.put("email", lastPlayInfo);
          } catch (JSONException e) {
            // A put failure is only printed, so the request still goes out with whatever fields
            // were added.
            e.printStackTrace();
          }
          Analytics.post("/cancelUser", jSONObject.toString(), new HomeNetCallback(aboutMeFragment));
        }
        // The reset runs before closing is set, whether or not a request was sent.
        AboutMeFragment.resetAccount(CancelUserConfirmListener.this.fragment, true);
        baseDialog.closing = true;
      }

      @Override
      public void onSecondary() {
      }
    });
    // The quit button only sets closing, and its secondary action does nothing.
    baseDialog.bindButton(R.id.toast_quit, new CancelToastQuitListener(baseDialog));
    baseDialog.show();
    return true;
  }
}
