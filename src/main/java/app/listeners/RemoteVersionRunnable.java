/*
 * Compares the remote and installed version names as floats, and writes an upgrade prompt into the
 * fragment's tv_update view when the remote one is ahead.
 */
package app.listeners;

import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.AppUtil;

/**
 * Offers the remote version when it is at least 0.005 above the installed one.
 */
public final class RemoteVersionRunnable implements Runnable {
    public final AboutMeFragment.RemoteVersionCallback callback;
    public final String remoteVersion;

    public RemoteVersionRunnable(AboutMeFragment.RemoteVersionCallback callback, String remoteVersion) {
        this.callback = callback;
        this.remoteVersion = remoteVersion;
    }

    @Override
    public final void run() {
        try {
            String localVersion = AppUtil.getVersionName();
            // Example: remote 1.3 against installed 1.2 differs by about 0.1 and shows the prompt.
            // A name with two dots fails to parse, the exception is caught and nothing changes.
            if (localVersion != null && Float.parseFloat(remoteVersion) - Float.parseFloat(localVersion) >= 0.005) {
                ((TextView) callback.owner.rootView.findViewById(R.id.tv_update)).setText("发现新版本:" + remoteVersion + " 长按这里升级\n若没有反应,请关闭该界面再次打开重试");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
