/*
 * Shows a short toast on the feedback screen's context: the network-error prefix followed by the
 * error message from the failed request.
 */
package app.listeners;

import android.widget.Toast;

public final class NetworkErrorToast implements Runnable {
    public final FeedbackCallback owner;
    public final String errorMessage;
    public NetworkErrorToast(FeedbackCallback feedbackCallback, String errorMessage) {
        this.owner = feedbackCallback;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        Toast.makeText(owner.activity.context, "网络发生错误：" + errorMessage, Toast.LENGTH_SHORT).show();
    }
}
