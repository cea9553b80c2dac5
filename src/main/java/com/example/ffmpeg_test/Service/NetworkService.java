/*
 * Bound service whose binder has no methods; every bind returns the same NetworkBinder, and the
 * binding only keeps the service alive.
 */
package com.example.ffmpeg_test.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound while a request runs, so that the request's thread runs inside a started component.
 */
public final class NetworkService extends Service {
    public final NetworkBinder binder = new NetworkBinder();

    public final class NetworkBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
