package app.listeners;

import com.example.ffmpeg_test.Util.Analytics;

public final class HomeNetCallback implements Analytics.NetCallback {
    public final AboutMeFragment host;

    public HomeNetCallback(AboutMeFragment host) {
        this.host = host;
    }

    @Override
    public final void onSuccess(int code, String data) {
        // The host may be detached by the time the response arrives. With no activity to post to,
        // the result is dropped.
        if (host.getHostActivity() == null) {
            return;
        }
        host.getHostActivity().runOnUiThread(new NetErrorToastRunnable(this, data));
    }

    @Override
    public final void onFailure(int code, String msg) {
        // Failures with code 0 are ignored.
        if (code != 0) {
            if (host.getHostActivity() == null) {
                return;
            }
            host.getHostActivity().runOnUiThread(new DataErrorToastRunnable(this, msg));
        }
    }
}
