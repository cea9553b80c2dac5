/*
 * Connects SelectScanFolderActivity to ScanFileService. On connection it keeps the binder in
 * activity.scanService and starts ScanTask on a new thread, with the mode and force flag fixed at
 * construction. On disconnection it clears that field.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.example.ffmpeg_test.SelectScanFolderActivity;
import com.example.ffmpeg_test.Service.ScanFileService;
import com.example.ffmpeg_test.Service.ScanTask;

/**
 * Binding to ScanFileService: once bound, the scan runs on its own thread with the mode and force
 * flag chosen when the scan started.
 */
public final class ScanConnection implements ServiceConnection {
    public final SelectScanFolderActivity activity;
    public final int mode;
    public final boolean force;

    public ScanConnection(SelectScanFolderActivity activity, int mode, boolean force) {
        this.activity = activity;
        this.mode = mode;
        this.force = force;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.scanService = (ScanFileService.ScanBinder) service;
        // Every onServiceConnected call starts a fresh thread, so a reconnect begins another scan.
        new Thread(new ScanTask(activity.scanService, mode, force)).start();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.scanService = null;
    }
}
