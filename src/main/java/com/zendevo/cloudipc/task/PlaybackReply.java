/*
 * Shared by the cloud-recording tasks; each passes its own three failure codes and continues only
 * on a non-null result.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;

import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.Region;

import org.json.JSONException;
import org.json.JSONObject;

// The reply of a cloud-recording request: its data on success; otherwise the handler is told
// noAnswer, refused, or expired when the access token has run out (errorCode 50109).
class PlaybackReply {
    static final String TOKEN_EXPIRED = "50109";

    /**
     * Unlike CloudReply, any non-empty errorCode counts as failure. An empty reply sends noAnswer,
     * {"errorCode":"50109"} sends expired, and any other errorCode or unparsable text sends
     * refused. {"errorCode":""} or no errorCode at all returns the data.
     */
    static JSONObject data(Handler handler, String reply, int noAnswer, int refused, int expired) {
        int what = noAnswer;
        if (reply != null && reply.length() > 0) {
            what = refused;
            try {
                JSONObject json = new JSONObject(reply);
                String errorCode = json.optString("errorCode", "");
                if (errorCode.length() == 0) {
                    JSONObject data = json.optJSONObject("data");
                    // An empty object stands in for a missing "data", so callers can still tell
                    // success apart from the null of failure.
                    return data == null ? new JSONObject() : data;
                }
                if (TOKEN_EXPIRED.equals(errorCode)) {
                    what = expired;
                }
            } catch (JSONException e) {
                what = refused;
            }
        }
        // Reached on every failure path, so the handler must not be null here.
        handler.sendEmptyMessage(what);
        return null;
    }

    // the zone of the account's requests
    static Region region() {
        Region region = AccountManager.getInstance().getRegion();
        return region == null ? Region.COM : region;
    }
}
