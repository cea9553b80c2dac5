/*
 * Registers as ReboundScrollView's scroll listener for the online file detail activity, holding
 * that activity but declaring no methods of its own.
 */
package app.listeners;

import com.example.ffmpeg_test.OnlineFileDetailActivity;
import com.example.ffmpeg_test.Util.ReboundScrollView;

public final class OnlineDetailScrollListener implements ReboundScrollView.ScrollListener {
    public final OnlineFileDetailActivity activity;

    public OnlineDetailScrollListener(OnlineFileDetailActivity activity) {
        this.activity = activity;
    }
}
