/*
 * Turns a detail response into list rows on the UI thread. The body is a JSON object whose content
 * field holds a JSON array encoded as a string, so it is parsed twice. Every row gets the same pic
 * value.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.OnlineFileDetailActivity;
import com.example.ffmpeg_test.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the UI thread with the entry's detail: one row per file of its content, and the
 * downloads left today. A refusal or bad JSON shows the load error.
 */
public final class OnlineFileSuccessTask implements Runnable {
    public final OnlineFileCallback owner;
    public final int code;
    public final String body;

    public OnlineFileSuccessTask(OnlineFileCallback owner, int code, String body) {
        this.owner = owner;
        this.code = code;
        this.body = body;
    }

    @Override
    public void run() {
        OnlineFileDetailActivity activity = owner.activity;
        if (code != 0) {
            activity.handler.sendEmptyMessage(2);
            return;
        }
        try {
            JSONObject entry = new JSONObject(body);
            // A missing content field yields an empty string, which fails to parse and ends in
            // message 2 with no rows added.
            JSONArray content = new JSONArray(entry.optString("content"));
            activity.downloadLimit = entry.optInt("downScore");
            for (int i = 0; i < content.length(); i++) {
                activity.addItem(content.getString(i), entry.optString("pic"));
            }
            // The tips panel is hidden only after every row is added. A bad element part way
            // through leaves the earlier rows and the panel in place.
            activity.findViewById(R.id.panel_online_file_tips).setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(2);
        }
    }
}
