/*
 * Sends a VIP charge request when run. It packs the user id, user name and day count into a JSON
 * body and passes it, with the given callback, to the HTTP requester's service call for the
 * "/chargeVip" path.
 */
package app.listeners;

import org.json.JSONException;
import org.json.JSONObject;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.HttpRequester;

public final class ChargeVipRequest implements Runnable {
    public final String uid;
    public final String userName;
    public final int day;
    public final Analytics.NetCallback callback;

    public ChargeVipRequest(String uid, String userName, int day, Analytics.NetCallback callback) {
        this.uid = uid;
        this.userName = userName;
        this.day = day;
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject preparams = new JSONObject();
        try {
            preparams.put("uid", uid);
            preparams.put("userName", userName);
            preparams.put("day", day);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequester.requestViaService("/chargeVip", preparams.toString(), callback);
    }
}
