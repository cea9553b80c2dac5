/*
 * Sends a user's id, name and message as JSON to the "/markUser" service endpoint and passes the
 * given callback through for the response. The work runs on whichever thread runs this task.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.HttpRequester;

import org.json.JSONException;
import org.json.JSONObject;

public final class MarkUserTask implements Runnable {
    public final String uid;
    public final String userName;
    public final String msg;
    public final Analytics.NetCallback callback;

    public MarkUserTask(String uid, String userName, String msg, Analytics.NetCallback netCallback) {
        this.uid = uid;
        this.userName = userName;
        this.msg = msg;
        this.callback = netCallback;
    }

    @Override
    public void run() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("uid", this.uid);
            // A null name becomes "" because org.json drops a key that is put with a null value;
            // uid and msg have no such guard.
            jSONObject.put("userName", this.userName == null ? "" : this.userName);
            jSONObject.put("msg", this.msg);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        HttpRequester.requestViaService("/markUser", jSONObject.toString(), this.callback);
    }
}
