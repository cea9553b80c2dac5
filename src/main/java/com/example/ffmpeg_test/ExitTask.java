/*
 * Blocking task: sleeps DELAY_MS, then kills its own process.
 */
package com.example.ffmpeg_test;

import android.os.Process;

/**
 * Started after HomeActivity finishes on a second Back press: once the screen has closed, the
 * process ends, and with it the services and threads of the player.
 */
public final class ExitTask implements Runnable {
    public static final int DELAY_MS = 500;

    @Override
    public final void run() {
        try {
            // An interrupt only cuts the wait short; the process is killed either way.
            Thread.sleep(DELAY_MS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Process.killProcess(Process.myPid());
    }
}
