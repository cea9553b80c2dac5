/*
 * Network callback for the user list request. On success it turns each JSON object in the body
 * into a UserListAdapter.UserItem. The item's title is a multi-line summary of whichever fields
 * are present, and the item is added to the activity's users list. It then queues
 * OnlineUserCountToast on the UI thread with the count argument. On failure it waits and requests
 * the list again, for a limited number of retries.
 */
package app.listeners;

import com.example.ffmpeg_test.UserListAdapter;
import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.Analytics;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserListResponseCallback implements Analytics.NetCallback {
  final UserListActivity activity;
  /**
   * Counts failures over this callback's lifetime. It is never reset, so a success does not
   * restore retries.
   */
  private int numberTry;

  public UserListResponseCallback(UserListActivity userListActivity) {
    this.activity = userListActivity;
    this.numberTry = 0;
  }

  @Override
  public final void onSuccess(int total, String str) {
    try {
      JSONArray jSONArray = new JSONArray(str);
      // A JSONException on any item stops the loop, but items already added stay in the list and
      // the toast below still runs.
      for (int index = 0; index < jSONArray.length(); index++) {
        UserListAdapter.UserItem item = new UserListAdapter.UserItem();
        JSONObject jSONObject = jSONArray.getJSONObject(index);
        String info = "";
        String uid = null;
        if (jSONObject.has("uid")) {
          uid = jSONObject.getString("uid");
          info = "uid: " + uid + "\n";
        }
        if (jSONObject.has("mark")) {
          info = info + "mark: " + jSONObject.getString("mark") + "\n";
        }
        String userName = null;
        if (jSONObject.has("userName")) {
          userName = jSONObject.getString("userName");
          info = info + "userName: " + userName + "\n";
        }
        if (jSONObject.has("lastTickTime")) {
          String tickTime = jSONObject.getString("lastTickTime");
          SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          StringBuilder sb = new StringBuilder();
          sb.append("");
          sb.append(tickTime);
          // Time fields are seconds since the epoch, multiplied by 1000 for Date and shown in the
          // device's default time zone.
          info = info + "lastTickTime: " + simpleDateFormat.format(new Date(Long.parseLong(sb.toString()) * 1000)) + "\n";
        }
        int daysLeft;
        int days = 0;
        if (jSONObject.has("expireTime")) {
          long j = jSONObject.getLong("expireTime");
          SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          StringBuilder sb = new StringBuilder();
          sb.append("");
          sb.append(j);
          info = info + "expireTime: " + simpleDateFormat.format(new Date(Long.parseLong(sb.toString()) * 1000)) + "\n";
          // A past expiry gives -1 days left, and a span of one day or less gives 0. Longer spans
          // give whole days rounded down, so 277200 seconds (3 days 5 hours) gives 3. A missing
          // expireTime also gives 0.
          long remainingSeconds = (j - (System.currentTimeMillis() / 1000));
          if (remainingSeconds < 0) {
            daysLeft = -1;
          } else {
            if (remainingSeconds > 86400) {
              days = (int) (remainingSeconds / 86400);
            }
            daysLeft = days;
          }
        } else {
          daysLeft = 0;
        }
        if (jSONObject.has("lastLoginTime")) {
          long j2 = jSONObject.getInt("lastLoginTime");
          SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          StringBuilder sb2 = new StringBuilder();
          sb2.append("");
          sb2.append(j2);
          info = info + "lastLoginTime: " + simpleDateFormat2.format(new Date(Long.parseLong(sb2.toString()) * 1000)) + "\n";
        }
        if (jSONObject.has("lastOffTime")) {
          long j3 = jSONObject.getInt("lastOffTime");
          SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          StringBuilder sb3 = new StringBuilder();
          sb3.append("");
          sb3.append(j3);
          info = info + "lastOffTime: " + simpleDateFormat3.format(new Date(Long.parseLong(sb3.toString()) * 1000)) + "\n";
        }
        // accTime is shown after conversion to milliseconds, while item.flag keeps the raw seconds
        // cast to int.
        if (jSONObject.has("accTime")) {
          long j4 = jSONObject.getLong("accTime");
          info = info + "accTime: " + AppUtil.formatTime(j4 * 1000, 0) + "\n";
          item.flag = (int) j4;
        }
        if (jSONObject.has("firstTime")) {
          String firstTime = jSONObject.getString("firstTime");
          SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          info = info + "firstTime: " + simpleDateFormat4.format(new Date(Long.parseLong(firstTime) * 1000)) + "\n";
        }
        if (jSONObject.has("frontState")) {
          info = info + "frontState: " + jSONObject.getInt("frontState") + "\n";
        }
        if (jSONObject.has("versionName")) {
          // versionName and resumeDayCnt end with spaces instead of a newline, so each shares a
          // line with the field after it.
          info = info + "versionName: " + jSONObject.getString("versionName") + "    ";
        }
        if (jSONObject.has("BRAND")) {
          info = info + "BRAND: " + jSONObject.getString("BRAND") + "\n";
        }
        if (jSONObject.has("apiVersion")) {
          info = info + "apiVersion: " + jSONObject.getString("apiVersion") + "\n";
        }
        if (jSONObject.has("resumeDayCnt")) {
          info = info + "resumeDayCnt: " + jSONObject.getString("resumeDayCnt") + "    ";
        }
        if (jSONObject.has("resumeTotalCnt")) {
          info = info + "resumeTotalCnt: " + jSONObject.getString("resumeTotalCnt") + "\n";
        }
        if (jSONObject.has("vip")) {
          info = info + "vip: " + jSONObject.getString("vip") + "\n";
        }
        item.title = info;
        // key and name are set only for non-empty values and are otherwise left untouched.
        if (uid != null && uid.length() > 0) {
          item.key = uid;
        }
        if (userName != null && userName.length() > 0) {
          item.name = userName;
        }
        // The days value computed above is kept in state.
        item.state = daysLeft;
        this.activity.users.add(item);
      }
      jSONArray.length();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // total is the count passed to this callback, not the number of parsed items.
    this.activity.runOnUiThread(new OnlineUserCountToast(this, total));
  }

  @Override
  public final void onFailure(int code, String str) {
    // The post-increment lets failures seen at counts 0 through 3 retry, four retries in all. The
    // fifth failure ends it.
    if (this.numberTry++ > 3) {
      return;
    }
    try {
      // The five-second wait blocks whichever thread delivered the failure, before the new request
      // is made.
      Thread.sleep(5000);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    Analytics.requestUserList(this);
  }
}
