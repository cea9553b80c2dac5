/*
 * Sends one "offline" heartbeat through Analytics.request to the "tick" path with the device
 * identity and version; both outcomes are ignored, so nothing is retried.
 */
package com.example.ffmpeg_test;

import com.example.ffmpeg_test.Util.Analytics;

/**
 * Started when the player screen is destroyed: tells the backend the app went offline, the
 * counterpart of the "resume" tick sent on every resume.
 */
public final class OfflineTask implements Runnable {
    @Override
    public final void run() {
        Analytics.request("tick", "offline", new Analytics.NetCallback() {
            @Override
            public void onSuccess(int ret, String msg) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
