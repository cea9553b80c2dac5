package com.example.ffmpeg_test.Service;

import android.content.Intent;

/**
 * Runs on its own thread: every PERIOD_MS it broadcasts "PlayerRepeatCheckAction" with
 * intent_extra_repeat_check 1, until the binder is asked to stop or the thread is interrupted.
 */
public final class RepeatTask implements Runnable {
    public static final int PERIOD_MS = 100;
    public final RepeatService.RepeatBinder binder;
    /**
     * Built once and sent on every tick; the extra is added in the constructor.
     */
    public final Intent checkIntent = new Intent("PlayerRepeatCheckAction");

    public RepeatTask(RepeatService.RepeatBinder binder) {
        this.binder = binder;
        checkIntent.putExtra("intent_extra_repeat_check", 1);
    }

    @Override
    public final void run() {
        while (!binder.stopRequested) {
            try {
                Thread.sleep(PERIOD_MS);
            } catch (InterruptedException e) {
                // An interrupt ends the loop at once instead of waiting for the flag.
                break;
            }
            // The flag is checked again after the sleep, so no tick follows a stop requested
            // during it.
            if (!binder.stopRequested) {
                binder.service.sendBroadcast(checkIntent);
            }
        }
    }
}
