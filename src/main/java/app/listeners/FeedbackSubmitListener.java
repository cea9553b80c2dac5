/*
 * Sends the feedback text and contact on a new background thread, at most once every three
 * minutes. The time of the last send is kept as a string in the data store and read on the next
 * click. Content, contact and time are stored right after the thread starts, without waiting for
 * the result, which goes to a FeedbackCallback built on the activity.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.datastore.BaseActivity;
import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.FeedbackActivity;

public final class FeedbackSubmitListener implements View.OnClickListener {
    public final EditText contentEdit;
    public final EditText contactEdit;
    public final FeedbackActivity activity;

    public FeedbackSubmitListener(FeedbackActivity activity, EditText contentEdit, EditText contactEdit) {
        this.activity = activity;
        this.contentEdit = contentEdit;
        this.contactEdit = contactEdit;
    }

    @Override
    public final void onClick(View view) {
        long now = System.currentTimeMillis();


        String lastTime = PlayDataStore.getInstance().getNetworkInfo("last_feedback_time");
        // The length check skips the throttle when no usable time is stored. For example, stored
        // "1700000000000" with now at 1700000100000 gives a gap of 100000 ms, under 180000, so the
        // click is refused.
        if (lastTime.length() > 6 && now - Long.parseLong(lastTime) < 180000L) { // 3分钟
            BaseActivity base = this.activity;
            Toast.makeText(base.context, "提交过于频繁，请3分钟后再试", Toast.LENGTH_SHORT).show();
            return;
        }

        String content = contentEdit.getText().toString();
        String contact = contactEdit.getText().toString();

        // Contact may be empty; only empty content is rejected.
        if (content != null && content.length() > 0) {
            FeedbackActivity feedbackActivity = this.activity;
            FeedbackCallback callback = new FeedbackCallback(feedbackActivity);
            (new Thread(new FeedbackSubmitTask(content, contact, callback))).start();
            PlayDataStore.getInstance().putNetworkInfo("last_feedback_content", content);
            PlayDataStore.getInstance().putNetworkInfo("last_feedback_contact", contact);
            PlayDataStore.getInstance().putNetworkInfo("last_feedback_time", now + "");
        } else {
            BaseActivity base = this.activity;
            Toast.makeText(base.context, "意见为空", Toast.LENGTH_SHORT).show();
        }
    }
}
