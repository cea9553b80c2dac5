/*
 * Starts the check, then blocks up to TIMEOUT_SECONDS on the checker's latch; when no report
 * arrives in time or the wait is interrupted, it reports -1 itself, which the checker drops if an
 * answer already came.
 */
package com.example.ffmpeg_test.Util;

import java.util.concurrent.TimeUnit;

/**
 * Runs an expiry check on its own thread and waits for it; a check that gets no answer in time
 * reports a failure.
 */
public final class ExpireCheckTask implements Runnable {
    public static final long TIMEOUT_SECONDS = 10;
    public final ExpireChecker checker;

    public ExpireCheckTask(ExpireChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        checker.check();
        try {
            if (checker.reported.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) return;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        checker.onFailure(-1, "no answer");
    }
}
