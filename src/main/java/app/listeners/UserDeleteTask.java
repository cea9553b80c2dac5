/*
 * Builds a one-field JSON body holding the uid and sends it through
 * HttpRequester.requestViaService to /delUid with the given callback.
 */
package app.listeners;

import org.json.JSONException;
import org.json.JSONObject;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.HttpRequester;

/**
 * Asks the backend to delete a device (/delUid); the callback receives the outcome.
 */
public final class UserDeleteTask implements Runnable {
    public final String uid;
    public final Analytics.NetCallback callback;

    public UserDeleteTask(String uid, Analytics.NetCallback callback) {
        this.uid = uid;
        this.callback = callback;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        // If put fails, the error is printed and the request still goes out with the object as it
        // stands.
        try {
            json.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequester.requestViaService("/delUid", json.toString(), callback);
    }
}
