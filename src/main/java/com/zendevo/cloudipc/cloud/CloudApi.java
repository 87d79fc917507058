/*
 * Builds each request as a JSON object of string fields, posts it to the cloud address plus a
 * path, and returns the reply body as text for the caller to parse. Most paths begin with the
 * region's zone, while queryZone, the app version and the public list take no zone. Every failure,
 * from a bad address to a timeout, becomes null, while an HTTP error status still returns the body
 * the service sent. resultCode turns a parsed errorCode into a message code.
 */
package com.zendevo.cloudipc.cloud;

import android.content.Context;

import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.Region;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

// The cloud service's requests. Each answers the reply text, {"errorCode": "", "data": {...}} with
// an empty errorCode on success, or null when the service did not answer.
public class CloudApi {

    /**
     * Posted to a path with no zone, so it can run before any Region is known.
     */
    public static String queryZone(String username) {
        return post("/zone/query", fields("username", username));
    }

    public static String login(Region region, String username, String password) {
        // The zone is the first path segment, so a region whose getZone is "z1" posts to
        // /z1/user/login.
        return post("/" + region.getZone() + "/user/login", fields("username", username, "password", password));
    }

    // asks the service to mail a verify code: type "register" or "reset"
    public static String sendVerifyCode(Region region, String username, String type) {
        return post("/" + region.getZone() + "/user/verifycode", fields("username", username, "type", type));
    }

    public static String register(Region region, String username, String password, String verifyCode) {
        return post("/" + region.getZone() + "/user/register",
                fields("username", username, "password", password, "verifyCode", verifyCode));
    }

    public static String resetPassword(Region region, String username, String password, String verifyCode) {
        return post("/" + region.getZone() + "/user/resetpassword",
                fields("username", username, "password", password, "verifyCode", verifyCode));
    }

    // the cloud-recording token of the account
    public static String cloudLogin(Region region, String openId, String accessToken) {
        return post("/" + region.getZone() + "/cloud/login", fields("openId", openId, "accessToken", accessToken));
    }

    // the user name and password of a camera's account, and its name unless null, in the cloud
    public static String changeCameraAccount(Context context, CameraInfo camera, String name, String username,
            String password) {
        // Unlike the other requests, this one reads the openId, access token and region from the
        // AccountManager singleton instead of taking them as arguments, so AccountManager must
        // already hold them.
        AccountManager account = AccountManager.getInstance();
        JSONObject body = fields("openId", account.getOpenId(), "accessToken", account.getAccessToken(), "uid",
                camera.getUid(), "user", username, "password", password);
        // Added after fields because fields takes only pairs, so a null name sends no name key at
        // all.
        if (name != null) {
            try {
                body.put("name", name);
            } catch (JSONException e) {
                // A constant key with a String value cannot trigger this exception, so it is
                // rethrown unchecked rather than declared.
                throw new IllegalArgumentException(e);
            }
        }
        return post("/" + account.getRegion().getZone() + "/device/account", body);
    }

    // The message code of a reply's errorCode: 1243 for success, as ModifyAccountActivity maps them.
    public static int resultCode(String errorCode) {
        if (errorCode.equals("")) {
            return 1243;
        } else if (errorCode.contains("009999")) {
            return 1270;
        } else if (errorCode.contains("000006")) {
            return 1248;
        } else if (errorCode.contains("000066")) {
            return 1390;
        } else if (errorCode.contains("000099")) {
            return 1256;
        } else if (errorCode.contains("020010")) { // user or password wrong
            return 1300;
        } else if (errorCode.contains("020030")) { // account not activated
            return 1309;
        } else if (errorCode.contains("030010")) {
            return 1320;
        } else if (errorCode.contains("030020")) {
            return 1321;
        } else if (errorCode.contains("030030")) {
            return 1322;
        } else if (errorCode.contains("030031")) {
            return 1323;
        } else if (errorCode.contains("030040")) {
            return 1324;
        } else if (errorCode.contains("030041")) {
            return 1325;
        } else if (errorCode.contains("020041")) {
            return 1305;
        }
        return 1244;
    }

    /**
     * Arguments alternate key, value, key, value, and an odd count makes the last key read past
     * the array and throw. A null value makes org.json drop the key rather than store null, a
     * repeated key keeps its last value, and no arguments give {}.
     */
    private static JSONObject fields(String... keysAndValues) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return body;
    }

    static String post(String path, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            // Reads AppContext.cloudAddress at each call, so a change there applies to the next
            // request.
            connection = (HttpURLConnection) new URL(AppContext.cloudAddress + path).openConnection();
            // Connecting and each wait for data give up after 10 s; the timeout exception becomes
            // null below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            // Allows a request body; the body must be written and closed before getResponseCode,
            // which sends the request.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // Statuses of 400 and above read the error stream, so an error body from the service
            // comes back as text rather than as null, and the caller must still parse it.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // The bytes are gathered whole before decoding, so a UTF-8 character split across two
            // reads comes out intact.
            return reply.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on both paths after the return value is computed, so the connection is released
            // even on failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // the app's latest version: data {versionCode, versionName}
    public static String getLatestVersion() {
        // Sent with the empty body {} and no zone.
        return post("/zone/appversion", fields());
    }

    // The public (shared) cameras, in another shape than the other replies:
    // {"count": n, "device_list": [{deviceid, shareid, uk, description (URL-encoded), status}, ...]},
    // or {"error_code": n} when the list cannot be had.
    public static String getDeviceList() {
        return post("/zone/devicelist", fields());
    }

    // new access and refresh tokens for the account's refresh token
    public static String refreshToken(Region region, String openId, String refreshToken) {
        return post("/" + region.getZone() + "/user/refreshtoken", fields("openId", openId, "refreshToken", refreshToken));
    }

    // the camera's cloud-recording plan: {planType, endTime (ms)}
    public static String deviceCloudInfo(Region region, String accessToken, String uid) {
        return post("/" + region.getZone() + "/cloud/deviceinfo", fields("accessToken", accessToken, "uid", uid));
    }

    // the camera's records between two times (epoch seconds): {records: [{startTime, endTime}]}
    public static String dayRecords(Region region, String accessToken, String uid, long begin, long end) {
        // Numbers go as JSON strings like every field here, so a begin of 3600 is sent as "3600".
        return post("/" + region.getZone() + "/cloud/records", fields("accessToken", accessToken, "uid", uid,
                "begin", String.valueOf(begin), "end", String.valueOf(end)));
    }

    // the days the camera has records of: {days: ["yyyy-MM-dd", ...]}
    public static String recordDays(Region region, String accessToken, String uid) {
        return post("/" + region.getZone() + "/cloud/recorddays", fields("accessToken", accessToken, "uid", uid));
    }

    // the address that plays the camera's record from that second on: {url}
    public static String playUrl(Region region, String accessToken, String uid, long startTime) {
        return post("/" + region.getZone() + "/cloud/playurl", fields("accessToken", accessToken, "uid", uid,
                "startTime", String.valueOf(startTime)));
    }

    // activates a grant of the purchase page for the camera
    public static String activateGrant(Region region, String token, String deviceId, String streamId, String grantId,
            String userTag) {
        return post("/" + region.getZone() + "/cloud/activate", fields("token", token, "deviceId", deviceId,
                "streamId", streamId, "grantId", grantId, "userTag", userTag));
    }

    // the cameras bound to the account: {"data": {"devices": [{uid, name, user, password, ip, port, mac, type}]}}
    public static String deviceList(Region region, String openId, String accessToken) {
        return post("/" + region.getZone() + "/device/list", fields("openId", openId, "accessToken", accessToken));
    }

    // binds the camera to the account: {"data": {"deviceId": ...}}; errorCode 040010 when the account
    // has it already, 040020 when another account holds it
    public static String bindDevice(Region region, String openId, String accessToken, String uid, String name,
            String user, String password, String ip, int port, String mac, int type) {
        // port and type are turned into strings for fields, so the service receives "80" rather
        // than 80.
        return post("/" + region.getZone() + "/device/bind", fields("openId", openId, "accessToken", accessToken,
                "uid", uid, "name", name, "user", user, "password", password, "ip", ip, "port", String.valueOf(port),
                "mac", mac, "type", String.valueOf(type)));
    }

    public static String renameDevice(Region region, String openId, String accessToken, String uid, String name) {
        return post("/" + region.getZone() + "/device/rename",
                fields("openId", openId, "accessToken", accessToken, "uid", uid, "name", name));
    }

    // the account's system messages: {"data": {"messages": [{deviceId, messageId, time, content}]}}
    public static String systemMessages(Region region, String openId, String accessToken) {
        return post("/" + region.getZone() + "/message/list", fields("openId", openId, "accessToken", accessToken));
    }
}
