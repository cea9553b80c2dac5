/*
 * Reports a feedback submission's outcome as a short toast: result code 0 shows the success text,
 * and any other code shows the error text followed by the returned message.
 */
package app.listeners;

import android.widget.Toast;

public final class FeedbackResultToast implements Runnable {
    public final FeedbackCallback owner;
    public final int resultCode;
    public final String message;
    public FeedbackResultToast(FeedbackCallback feedbackCallback, int resultCode, String message) {
        this.owner = feedbackCallback;
        this.resultCode = resultCode;
        this.message = message;
    }

    @Override
    public final void run() {
        String msg = "提交成功";
        if (resultCode != 0)
            msg = "提交发生错误：" + message;
        Toast.makeText(owner.activity.context, msg, Toast.LENGTH_SHORT).show();
    }
}
