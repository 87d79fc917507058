/*
 * Parses a cloud reply once and reports it either as a Handler message (send) or as a bare code
 * (code). Both map an absent reply to 1240, unparsable text to 1244, and anything else through
 * CloudApi.resultCode on the errorCode field, so the two always agree for the same reply.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;
import android.os.Message;

import com.zendevo.cloudipc.cloud.CloudApi;

import org.json.JSONException;
import org.json.JSONObject;

// Turns a cloud reply into the message the screens switch on: 1243 with arg1 = the flow and obj =
// the reply's JSON on success, the errorCode's code otherwise, 1240 when nothing came back.
class CloudReply {

    /**
     * Returns the parsed reply only when its code is 1243, and null otherwise, so callers read
     * fields from it only after success; a null handler still gets the return value.
     */
    static JSONObject send(Handler handler, String reply, int flow) {
        Message msg = Message.obtain();
        JSONObject json = null;
        if (reply == null || reply.length() == 0) {
            msg.what = 1240;
        } else {
            try {
                json = new JSONObject(reply);
                msg.what = CloudApi.resultCode(json.optString("errorCode", ""));
                if (msg.what == 1243) {
                    msg.arg1 = flow;
                    msg.obj = json;
                } else {
                    // Dropped so that a failed reply never reaches the caller as data.
                    json = null;
                }
            } catch (JSONException e) {
                msg.what = 1244;
            }
        }
        if (handler != null) {
            handler.sendMessage(msg);
        }
        return json;
    }

    // the code send gives a reply, without sending it
    static int code(String reply) {
        if (reply == null || reply.length() == 0) {
            return 1240;
        }
        try {
            return CloudApi.resultCode(new JSONObject(reply).optString("errorCode", ""));
        } catch (JSONException e) {
            return 1244;
        }
    }
}
