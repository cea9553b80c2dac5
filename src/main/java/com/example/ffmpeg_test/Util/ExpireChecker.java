/*
 * Builds a JSON body with the uid and, when known, the last user name, and posts it with itself as
 * the network callback; success with ret 0 yields the parsed expiry, and anything else yields -1.
 * Network answers and ExpireCheckTask's timeout all funnel into report, which passes on only the
 * first.
 */
package com.example.ffmpeg_test.Util;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;

import app.datastore.PlayDataStore;

/**
 * Asks the backend (/getExpireTime) for the device's expiry and reports it once to the callback:
 * the expiry in epoch seconds, or -1 when the check failed, was refused or got no answer (the
 * caller counts that as expired); a failure also hands its text to onError.
 */
public final class ExpireChecker implements Analytics.NetCallback {
    public final Analytics.ExpireCallback callback;
    /**
     * Counted down by the first report; ExpireCheckTask waits on it.
     */
    public final CountDownLatch reported = new CountDownLatch(1);

    public ExpireChecker(Analytics.ExpireCallback callback) {
        this.callback = callback;
    }

    public void check() {
        try {
            JSONObject body = new JSONObject();
            body.put("uid", AppUtil.getUid());
            String userName = PlayDataStore.getInstance().getPlayInfo("last_user_name");
            if (userName.length() > 0) body.put("userName", userName);
            Analytics.post("/getExpireTime", body.toString(), this);
        } catch (Exception e) {
            onFailure(-1, e.toString());
        }
    }

    @Override
    public void onSuccess(int ret, String msg) {
        if (ret == 0) report(Analytics.parseExpireTime(msg), null);
        else report(-1, msg);
    }

    @Override
    public void onFailure(int code, String msg) {
        report(-1, msg);
    }

    private synchronized void report(long expire, String error) {
        // A second report, such as the timeout after a late answer, is dropped; synchronized keeps
        // two racing reports from both getting through.
        if (reported.getCount() == 0) return;
        reported.countDown();
        callback.onResult(expire);
        if (error != null) callback.onError(error);
    }
}
