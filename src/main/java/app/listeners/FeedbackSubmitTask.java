/*
 * Builds the feedback JSON and posts it to /feedback, with the callback receiving the reply.
 */
package app.listeners;

import org.json.JSONException;
import org.json.JSONObject;

import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;

/**
 * Sends the feedback text and the contact to /feedback.
 */
public final class FeedbackSubmitTask implements Runnable {
    public final String content;
    public final String contact;
    public final FeedbackCallback callback;

    public FeedbackSubmitTask(String content, String contact, FeedbackCallback callback) {
        this.content = content;
        this.contact = contact;
        this.callback = callback;
    }

    @Override
    public void run() {
        // If a put throws, the fields added before the error are still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", AppUtil.getUid());
            String userName = PlayDataStore.getInstance().getPlayInfo("last_user_name");
            // An empty user name is left out of the request rather than sent as "".
            if (userName.length() > 0) json.put("userName", userName);
            json.put("content", content);
            json.put("contact", contact);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is made from whatever thread runs this task.
        Analytics.post("/feedback", json.toString(), callback);
    }
}
