/*
 * Part of the camera SDK stand-in: a simulated camera's Dropbox settings. The camera is given the
 * authorization code the user got on the authorization page and trades it for a token at the
 * Dropbox service, which the cloud stand-in plays at the setting "cloudipc.cloud" (this machine).
 */
package com.fos.sdk;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class SimDropbox {
    int enable;
    int quota;
    int used;
    int state;
    String token;
    // 1 once the camera records onto its SD card
    int recordPath;

    private static final Map<SimCamera, SimDropbox> cameras = new HashMap<SimCamera, SimDropbox>();

    static synchronized SimDropbox of(SimCamera camera) {
        SimDropbox dropbox = cameras.get(camera);
        if (dropbox == null) {
            dropbox = new SimDropbox();
            cameras.put(camera, dropbox);
        }
        return dropbox;
    }

    static String service() {
        return System.getProperty("cloudipc.cloud", "http://127.0.0.1:8090");
    }

    // the SD card's error for recording onto it: 0, -1 no card, -3 no space, -5 recording now
    static int sdError(SimCamera camera) {
        if ("none".equals(camera.sdCard)) {
            return -1;
        }
        if ("full".equals(camera.sdCard)) {
            return -3;
        }
        return "recording".equals(camera.sdCard) ? -5 : 0;
    }

    // trades the code for a token and the account's size; false when the service refuses it
    synchronized boolean authorize(String uid, String code) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(service() + "/dropbox/token").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(new JSONObject().put("uid", uid).put("code", code).toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            JSONObject reply = new JSONObject(bytes.toString("UTF-8"));
            if (!reply.optString("errorCode").isEmpty()) {
                return false;
            }
            JSONObject data = reply.getJSONObject("data");
            token = data.getString("token");
            quota = data.getInt("quota");
            used = data.getInt("used");
            state = 1;
            return true;
        } catch (IOException | org.json.JSONException e) {
            return false;
        }
    }
}
