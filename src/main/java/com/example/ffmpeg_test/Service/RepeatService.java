/*
 * Bound service holding one RepeatBinder, which carries the tick thread, a back reference used for
 * sending broadcasts, and the stop flag that RepeatTask polls. onDestroy raises the flag, so the
 * loop ends within one period.
 */
package com.example.ffmpeg_test.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by HomeFragment while playing. The RepeatTask started on its binder sends the ticks on
 * which the player checks the A-B window, the repeat count and the segment advance.
 */
public class RepeatService extends Service {
    public RepeatBinder binder = new RepeatBinder(this);

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onDestroy() {
        // The ticks end with the service, also when it is unbound without a pause.
        binder.stopRequested = true;
        super.onDestroy();
    }

    public final static class RepeatBinder extends Binder {
        public RepeatService service;
        public Thread thread;
        /**
         * volatile because onDestroy sets it on the main thread while the tick thread reads it.
         */
        public volatile boolean stopRequested = false;

        public RepeatBinder(RepeatService service) {
            this.service = service;
        }
    }
}
