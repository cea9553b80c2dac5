/*
 * Turns Analytics network results into toasts on the UI thread of the fragment's activity:
 * failures show the error text, while successes show one only when the code is nonzero.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.Analytics;

public final class HomeNetCallback implements Analytics.NetCallback {
    public final AboutMeFragment host;

    public HomeNetCallback(AboutMeFragment host) {
        this.host = host;
    }

    @Override
    public final void onFailure(int code, String data) {
        // getActivity returns null once the fragment is detached, so the result is dropped instead
        // of being posted to a missing activity.
        if (host.getActivity() == null) {
            return;
        }
        host.getActivity().runOnUiThread(new NetErrorToastRunnable(this, data));
    }

    @Override
    public final void onSuccess(int code, String msg) {
        // A ret of 0 is the server's success and shows nothing.
        if (code != 0) {
            if (host.getActivity() == null) {
                return;
            }
            host.getActivity().runOnUiThread(new DataErrorToastRunnable(this, msg));
        }
    }
}
