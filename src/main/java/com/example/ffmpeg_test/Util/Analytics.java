/*
 * Backend requests: each builds a JSON body from identity(), adds its fields and sends it through
 * post. post hands path, body and callback to HttpRequester.requestViaService; event and play-time
 * posts pass a null callback. An exception while building a body is printed and the request is
 * dropped. getLong, getString and parseExpireTime read one field of an answer's msg, giving 0, ""
 * or -1 when it is missing or msg isn't JSON.
 */
package com.example.ffmpeg_test.Util;

import org.json.JSONObject;

import app.datastore.PlayDataStore;

/**
 * The app's requests to its backend (all through HttpRequester.requestViaService), the event log,
 * and the parsers of the answers' msg text.
 */
public final class Analytics {
    private Analytics() {
    }

    // Answer of a request: onSuccess gets the server's ret and msg, onFailure a transport error.
    public interface NetCallback {
        void onSuccess(int ret, String msg);

        void onFailure(int code, String msg);
    }

    // Result of the expiry check: the expiry in epoch seconds (negative when the check failed).
    public interface ExpireCallback {
        void onResult(long expire);

        void onError(String error);
    }

    // Progress of AppUtil.downloadFile: the size, the bytes so far, the end.
    public interface ProgressCallback {
        void onTotal(int total);

        void onProgress(int progress);

        void onComplete();
    }

    public static void post(String subUrl, String body, NetCallback callback) {
        HttpRequester.requestViaService(subUrl, body, callback);
    }

    // The device and, when logged in, the user that every request names.
    private static JSONObject identity() throws Exception {
        JSONObject body = new JSONObject();
        body.put("uid", AppUtil.getUid());
        String userName = PlayDataStore.getInstance().getPlayInfo("last_user_name");
        // Left out when empty, so requests made while logged out carry only the uid.
        if (userName.length() > 0) body.put("userName", userName);
        return body;
    }

    // A heartbeat of the given kind; the answer carries the expiry and may ask for the log.
    public static void request(String type, String cmd, NetCallback callback) {
        try {
            JSONObject body = identity();
            // The path comes from type and the body's "type" from cmd; OfflineTask sends path
            // /tick with type "offline".
            body.put("type", cmd);
            body.put("versionName", AppUtil.getVersionName());
            post("/" + type, body.toString(), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestUserList(NetCallback callback) {
        try {
            post("/userList", identity().toString(), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEvent(String category, String text) {
        try {
            JSONObject body = identity();
            body.put("event", category);
            body.put("value", text);
            post("/event", body.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportPlayTime(JSONObject body) {
        post("/playTime", body.toString(), null);
    }

    public static long getLong(String msg, String key) {
        try {
            return new JSONObject(msg).getLong(key);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getString(String msg, String key) {
        try {
            return new JSONObject(msg).getString(key);
        } catch (Exception e) {
            return "";
        }
    }

    // The expiry in epoch seconds, or -1 when msg doesn't carry one.
    public static long parseExpireTime(String msg) {
        // -1, unlike getLong's 0, tells a missing expiry apart from a stored zero.
        try {
            return new JSONObject(msg).getLong("expireTime");
        } catch (Exception e) {
            return -1;
        }
    }
}
