/*
 * Stand-in for the cloud service the app talks to (accounts, zones, tokens). It is not that service:
 * a small HTTP server on this machine that keeps its state in memory and answers the JSON the app's
 * tasks parse. Start it with `main` (port, and an optional accounts file of lines
 * "email,password,zone,activated"), or in-process from a test on a free loopback port.
 */
package cloudservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class CloudServer {
    static final String ERR_USER_OR_PWD = "020010";
    static final String ERR_USER_EXISTS = "020020";
    static final String ERR_NOT_ACTIVATED = "020030";
    static final String ERR_VERIFY_CODE = "020040";
    static final String ERR_PARAMS = "000006";
    static final String ERR_TOKEN = "030040";
    static final String ERR_NO_DEVICE = "020050";

    static class Account {
        String email;
        String password;
        String zone;
        boolean activated;
        String openId;
        String accessToken;
    }

    // a camera in an account, by its uid
    static class Device {
        String owner;
        String uid;
        String name;
        String user;
        String password;
        String ip;
        int port;
        String mac;
        int type;
    }

    private final Map<String, Device> devices = new HashMap<String, Device>();
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    // the verify code last mailed to each address
    private final Map<String, String> verifyCodes = new HashMap<String, String>();

    // port 0 takes a free one
    public CloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/dropbox/", this::dropbox);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void addAccount(String email, String password, String zone, boolean activated) {
        Account account = new Account();
        account.email = email;
        account.password = password;
        account.zone = zone;
        account.activated = activated;
        accounts.put(email, account);
    }

    // a camera in the account of owner
    public synchronized void addDevice(String owner, String uid, String name, String user, String password) {
        Device device = new Device();
        device.owner = owner;
        device.uid = uid;
        device.name = name;
        device.user = user;
        device.password = password;
        devices.put(uid, device);
    }

    // {user, password} of the camera's account as the service keeps it, null for an unknown camera
    public synchronized String[] deviceAccount(String uid) {
        Device device = devices.get(uid);
        return device == null ? null : new String[] { device.user, device.password };
    }

    // the verify code the service last mailed to that address, null when none
    public synchronized String verifyCode(String email) {
        return verifyCodes.get(email);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/", 2);
            synchronized (this) {
                reply = path.length == 2 ? answer(path[0], path[1], body) : answer(null, path[0], body);
            }
        } catch (JSONException e) {
            reply = error(ERR_PARAMS);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // the reply to a request in a zone (null for the global ones), null for an unknown path
    private String answer(String zone, String path, JSONObject body) throws JSONException {
        String email = body.optString("username");
        Account account = accounts.get(email);
        switch (zone == null ? "zone/" + path : path) {
            case "zone/query": {
                JSONObject data = new JSONObject().put("exists", account != null);
                if (account != null) {
                    data.put("status", account.activated ? 1 : 0).put("zone", account.zone);
                }
                return ok(data);
            }
            case "user/login":
                if (account == null || !account.zone.equals(zone) || !account.password.equals(body.optString("password"))) {
                    return error(ERR_USER_OR_PWD);
                }
                if (!account.activated) {
                    return error(ERR_NOT_ACTIVATED);
                }
                account.openId = "oid" + token(8);
                account.accessToken = token(16);
                return ok(new JSONObject().put("openId", account.openId).put("accessToken", account.accessToken)
                        .put("refreshToken", token(16)).put("expiresIn", 7200).put("betaStatus", "0"));
            case "user/verifycode":
                if ("register".equals(body.optString("type")) ? account != null : account == null) {
                    return error(account != null ? ERR_USER_EXISTS : ERR_USER_OR_PWD);
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                verifyCodes.put(email, code);
                System.out.println("cloud stand-in: verify code for " + email + " is " + code);
                return ok(new JSONObject());
            case "user/register":
                if (account != null) {
                    return error(ERR_USER_EXISTS);
                }
                if (!checkCode(email, body)) {
                    return error(ERR_VERIFY_CODE);
                }
                addAccount(email, body.getString("password"), zone, true);
                return ok(new JSONObject());
            case "user/resetpassword":
                if (account == null) {
                    return error(ERR_USER_OR_PWD);
                }
                if (!checkCode(email, body)) {
                    return error(ERR_VERIFY_CODE);
                }
                account.password = body.getString("password");
                return ok(new JSONObject());
            case "cloud/login":
                for (Account a : accounts.values()) {
                    if (a.openId != null && a.openId.equals(body.optString("openId"))
                            && a.accessToken.equals(body.optString("accessToken"))) {
                        return ok(new JSONObject().put("token", token(16)));
                    }
                }
                return error(ERR_TOKEN);
            case "device/account": {
                Account owner = null;
                for (Account a : accounts.values()) {
                    if (a.openId != null && a.openId.equals(body.optString("openId"))
                            && a.accessToken.equals(body.optString("accessToken"))) {
                        owner = a;
                    }
                }
                if (owner == null) {
                    return error(ERR_TOKEN);
                }
                Device device = devices.get(body.optString("uid"));
                if (device == null || !device.owner.equals(owner.email)) {
                    return error(ERR_NO_DEVICE);
                }
                device.user = body.getString("user");
                device.password = body.getString("password");
                device.name = body.optString("name", device.name);
                return ok(new JSONObject());
            }
            default:
                return null;
        }
    }

    // a verify code is good once
    private boolean checkCode(String email, JSONObject body) {
        String code = verifyCodes.get(email);
        if (code == null || !code.equals(body.optString("verifyCode"))) {
            return false;
        }
        verifyCodes.remove(email);
        return true;
    }

    private String token(int bytes) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            text.append(String.format("%02x", random.nextInt(256)));
        }
        return text.toString();
    }

    private static String ok(JSONObject data) throws JSONException {
        return new JSONObject().put("errorCode", "").put("data", data).toString();
    }

    private static String error(String code) {
        try {
            return new JSONObject().put("errorCode", code).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        String text = bytes.toString("UTF-8");
        return text.isEmpty() ? "{}" : text;
    }

    public static void main(String[] args) throws IOException {
        CloudServer cloud = new CloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        if (args.length > 1) {
            try (BufferedReader reader = new BufferedReader(new FileReader(args[1]))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] f = line.trim().split(",");
                    if (f.length == 4 && !f[0].startsWith("#")) {
                        cloud.addAccount(f[0], f[1], f[2], "1".equals(f[3]));
                    }
                }
            }
        }
        cloud.start();
        System.out.println("cloud stand-in listening at " + cloud.address());
    }

    // the Dropbox authorization codes given out and not used yet: code -> the camera's uid
    private final Map<String, String> dropboxCodes = new HashMap<String, String>();

    // Dropbox's part: GET authorize?uid= is the page that shows a camera's authorization code (a
    // new one each time); POST token {uid, code} trades a code for the token once.
    private void dropbox(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String reply;
        String type = "application/json; charset=utf-8";
        try {
            synchronized (this) {
                if (path.equals("/dropbox/authorize")) {
                    String query = exchange.getRequestURI().getQuery();
                    String uid = query != null && query.startsWith("uid=") ? query.substring(4) : "";
                    String code = token(12);
                    dropboxCodes.put(code, uid);
                    type = "text/html; charset=utf-8";
                    reply = "<html><head><title>Dropbox</title></head><body><p>Enter this code on the camera " + uid
                            + "</p><div id=\"auth-code\"><input type=\"text\" class=\"auth-box\" value=\"" + code
                            + "\" id=\"auth-code-input\"></div></body></html>";
                } else if (path.equals("/dropbox/token")) {
                    JSONObject body = new JSONObject(read(exchange.getRequestBody()));
                    String code = body.optString("code");
                    if (!body.optString("uid").equals(dropboxCodes.get(code))) {
                        reply = error(ERR_TOKEN);
                    } else {
                        dropboxCodes.remove(code);
                        reply = ok(new JSONObject().put("token", token(16)).put("quota", 2048).put("used", 0));
                    }
                } else {
                    reply = null;
                }
            }
        } catch (JSONException e) {
            reply = error(ERR_PARAMS);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
