/*
 * Stand-in for the cloud service the app talks to (accounts, zones, tokens, cloud recordings and their
 * purchase). It is not that service: a small HTTP server on this machine that keeps its state in
 * memory and answers the JSON the app's tasks parse, and the web pages its WebView opens. Start it
 * with `main` (port, an optional accounts file of lines "email,password,zone,activated", and an
 * optional recordings file of lines "plan,uid,type,endTimeMs" or "record,uid,startSec,endSec"), or
 * in-process from a test on a free loopback port. A purchase page answers unpaid unless a test's
 * own call (markPaid) says otherwise; a test's call (setUpgrading) puts it in a service upgrade.
 */
package cloudservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CloudServer {
    static final String ERR_USER_OR_PWD = "020010";
    static final String ERR_USER_EXISTS = "020020";
    static final String ERR_NOT_ACTIVATED = "020030";
    static final String ERR_VERIFY_CODE = "020040";
    static final String ERR_PARAMS = "000006";
    static final String ERR_TOKEN = "030040";
    static final String ERR_DEVICE_MINE = "040010";
    static final String ERR_DEVICE_OTHERS = "040020";
    // the account holds no settings for that camera
    static final String ERR_NO_DEVICE = "020041";
    static final String ERR_UPGRADE = "000066";

    static class Account {
        String email;
        String password;
        String zone;
        boolean activated;
        String openId;
        String accessToken;
        String refreshToken;
        // set by a test: the access token has run out
        boolean accessExpired;
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    // the verify code last mailed to each address
    private final Map<String, String> verifyCodes = new HashMap<String, String>();
    private boolean upgrading;

    // a camera bound to an account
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

    // the bound cameras by uid
    private final Map<String, Device> devices = new HashMap<String, Device>();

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

    // {user, password} of the camera's account as the service keeps it, null for an unknown camera
    public synchronized String[] deviceAccount(String uid) {
        Device device = devices.get(uid);
        return device == null ? null : new String[] { device.user, device.password };
    }

    // the verify code the service last mailed to that address, null when none
    public synchronized String verifyCode(String email) {
        return verifyCodes.get(email);
    }

    // while the service is being upgraded, every request is answered with the upgrade code
    public synchronized void setUpgrading(boolean upgrading) {
        this.upgrading = upgrading;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            addQuery(body, exchange.getRequestURI().getRawQuery());
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/", 2);
            synchronized (this) {
                reply = path.length == 2 ? answer(path[0], path[1], body) : null;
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
        exchange.getResponseHeaders().set("Content-Type", (reply.startsWith("<") ? "text/html" : "application/json")
                + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // the reply to a request in a zone ("zone" for the global ones), null for an unknown path
    private String answer(String zone, String path, JSONObject body) throws JSONException {
        if (upgrading) {
            return error(ERR_UPGRADE);
        }
        String email = body.optString("username");
        Account account = accounts.get(email);
        switch (zone.equals("zone") ? "zone/" + path : path) {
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
                account.refreshToken = token(16);
                return ok(new JSONObject().put("openId", account.openId).put("accessToken", account.accessToken)
                        .put("refreshToken", account.refreshToken).put("expiresIn", 7200).put("betaStatus", "0"));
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
            case "zone/appversion":
                if (latestVersion == null) {
                    return error(ERR_SYSTEM);
                }
                return ok(new JSONObject().put("versionCode", latestVersionCode).put("versionName", latestVersion));
            case "zone/devicelist": {
                if (publicListError != 0) {
                    return new JSONObject().put("error_code", publicListError).toString();
                }
                JSONArray list = new JSONArray();
                for (JSONObject device : publicDevices) {
                    list.put(device);
                }
                return new JSONObject().put("count", list.length()).put("device_list", list).toString();
            }
            case "user/refreshtoken":
                for (Account a : accounts.values()) {
                    if (a.refreshToken != null && a.openId.equals(body.optString("openId"))
                            && a.refreshToken.equals(body.optString("refreshToken"))) {
                        a.accessToken = token(16);
                        a.refreshToken = token(16);
                        a.accessExpired = false;
                        return ok(new JSONObject().put("accessToken", a.accessToken).put("refreshToken", a.refreshToken)
                                .put("expiresIn", 7200));
                    }
                }
                return error(ERR_TOKEN);
            case "cloud/deviceinfo": {
                String refused = refuseAccess(body);
                if (refused != null) {
                    return refused;
                }
                Plan plan = plans.get(body.optString("uid"));
                if (plan == null) {
                    return error(ERR_NO_PLAN);
                }
                return ok(new JSONObject().put("planType", plan.type).put("endTime", plan.endTime));
            }
            case "cloud/records": {
                String refused = refuseAccess(body);
                if (refused != null) {
                    return refused;
                }
                long begin = Long.parseLong(body.optString("begin", "0"));
                long end = Long.parseLong(body.optString("end", "0"));
                JSONArray list = new JSONArray();
                for (long[] record : recordsOf(body.optString("uid"))) {
                    if (record[1] > begin && record[0] < end) {
                        list.put(new JSONObject().put("startTime", record[0]).put("endTime", record[1]));
                    }
                }
                return ok(new JSONObject().put("records", list));
            }
            case "cloud/recorddays": {
                String refused = refuseAccess(body);
                if (refused != null) {
                    return refused;
                }
                Set<String> days = new TreeSet<String>();
                for (long[] record : recordsOf(body.optString("uid"))) {
                    days.add(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(record[0] * 1000)));
                }
                return ok(new JSONObject().put("days", new JSONArray(days)));
            }
            case "cloud/playurl": {
                String refused = refuseAccess(body);
                if (refused != null) {
                    return refused;
                }
                long start = Long.parseLong(body.optString("startTime", "0"));
                if (recordAt(body.optString("uid"), start) == null) {
                    return error(ERR_NO_RECORD);
                }
                return ok(new JSONObject().put("url", address() + "/" + zone + "/cloud/video?uid=" + body.optString("uid")
                        + "&start=" + start));
            }
            case "cloud/video": {
                // the record playing from that second (the player of a device asks for it)
                long[] record = recordAt(body.optString("uid"), Long.parseLong(body.optString("start", "0")));
                if (record == null) {
                    return null;
                }
                return ok(new JSONObject().put("startTime", record[0]).put("endTime", record[1])
                        .put("from", body.optString("start")));
            }
            case "cloud/purchase": {
                // unpaid: no grant; paid (by a test's own call): the grant for the camera in the
                // address the app reads
                String base = address() + "/" + zone + "/cloud/";
                String deviceId = body.optString("deviceId");
                StringBuilder page = new StringBuilder("<html><body><h1>Cloud recording</h1>");
                if (paid.contains(deviceId)) {
                    Grant grant = null;
                    for (Grant g : grants.values()) {
                        if (g.deviceId.equals(deviceId)) {
                            grant = g;
                        }
                    }
                    if (grant == null) {
                        grant = new Grant();
                        grant.grantId = "g" + token(8);
                        grant.userTag = "u" + token(4);
                        grant.deviceId = deviceId;
                        grant.streamId = body.optString("streamId").isEmpty() ? "s" + token(4) : body.optString("streamId");
                        grants.put(grant.grantId, grant);
                    }
                    page.append("<p>Paid.</p><a id=\"grant\" href=\"").append(base).append("done?streamId=")
                            .append(grant.streamId).append("&grantId=").append(grant.grantId).append("&userTag=")
                            .append(grant.userTag).append("\">Activate</a>");
                } else {
                    page.append("<p>Not paid.</p>");
                }
                return page.append("<a id=\"back\" href=\"").append(base).append("onbackapp\">Back to app</a></body></html>")
                        .toString();
            }
            case "cloud/message": {
                StringBuilder page = new StringBuilder("<html><body><h1>Messages</h1><ul>");
                for (Grant g : grants.values()) {
                    if (g.deviceId.equals(body.optString("deviceId"))) {
                        page.append("<li>Cloud recording ").append(g.grantId).append(g.activated ? ": active" : ": paid, not active")
                                .append("</li>");
                    }
                }
                return page.append("</ul><a id=\"back\" href=\"").append(address()).append("/").append(zone)
                        .append("/cloud/onbackapp\">Back to app</a></body></html>").toString();
            }
            case "cloud/activate": {
                Grant grant = grants.get(body.optString("grantId"));
                if (grant == null) {
                    return error(ERR_GRANT_NOT_EXISTS);
                }
                if (!grant.deviceId.equals(body.optString("deviceId")) || !grant.userTag.equals(body.optString("userTag"))
                        || !grant.streamId.equals(body.optString("streamId"))) {
                    return error(ERR_GRANT_NOT_MATCH);
                }
                if (grant.activated) {
                    return error(ERR_GRANT_CANNOT_ACTIVATE);
                }
                grant.activated = true;
                return ok(new JSONObject());
            }
            case "device/bind": {
                Account owner = byToken(body);
                if (owner == null) {
                    return error(ERR_TOKEN);
                }
                Device device = devices.get(body.getString("uid"));
                if (device != null) {
                    return error(device.owner.equals(owner.email) ? ERR_DEVICE_MINE : ERR_DEVICE_OTHERS);
                }
                bindDevice(owner.email, body.getString("uid"), body.optString("name"), body.optString("user"),
                        body.optString("password"), body.optString("ip"), body.optInt("port"), body.optString("mac"),
                        body.optInt("type"));
                return ok(new JSONObject().put("deviceId", body.getString("uid")));
            }
            case "device/list": {
                Account owner = byToken(body);
                if (owner == null) {
                    return error(ERR_TOKEN);
                }
                JSONArray list = new JSONArray();
                for (Device d : devices.values()) {
                    if (d.owner.equals(owner.email)) {
                        list.put(new JSONObject().put("uid", d.uid).put("name", d.name).put("user", d.user)
                                .put("password", d.password).put("ip", d.ip).put("port", d.port).put("mac", d.mac)
                                .put("type", d.type));
                    }
                }
                return ok(new JSONObject().put("devices", list));
            }
            case "device/rename": {
                Account owner = byToken(body);
                if (owner == null) {
                    return error(ERR_TOKEN);
                }
                Device device = devices.get(body.optString("uid"));
                if (device == null || !device.owner.equals(owner.email) || body.optString("name").isEmpty()) {
                    return error(ERR_PARAMS);
                }
                device.name = body.getString("name");
                return ok(new JSONObject());
            }
            case "message/list": {
                if (byToken(body) == null) {
                    return error(ERR_TOKEN);
                }
                JSONArray list = new JSONArray();
                for (String[] message : messages) {
                    list.put(new JSONObject().put("deviceId", message[0]).put("messageId", message[1])
                            .put("time", Long.parseLong(message[2])).put("content", message[3]));
                }
                return ok(new JSONObject().put("messages", list));
            }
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

    // the account whose openId and accessToken the request carries, null when none
    private Account byToken(JSONObject body) {
        for (Account a : accounts.values()) {
            if (a.openId != null && a.openId.equals(body.optString("openId"))
                    && a.accessToken.equals(body.optString("accessToken"))) {
                return a;
            }
        }
        return null;
    }

    public synchronized void bindDevice(String email, String uid, String name, String user, String password, String ip,
            int port, String mac, int type) {
        Device device = new Device();
        device.owner = email;
        device.uid = uid;
        device.name = name;
        device.user = user;
        device.password = password;
        device.ip = ip;
        device.port = port;
        device.mac = mac;
        device.type = type;
        devices.put(uid, device);
    }

    // the account the camera is bound to, null when none
    public synchronized String deviceOwner(String uid) {
        Device device = devices.get(uid);
        return device == null ? null : device.owner;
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
        if (args.length > 2) {
            try (BufferedReader reader = new BufferedReader(new FileReader(args[2]))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] f = line.trim().split(",");
                    if (f[0].equals("plan") && f.length == 4) {
                        cloud.setPlan(f[1], f[2], Long.parseLong(f[3]));
                    } else if (f[0].equals("record") && f.length == 4) {
                        cloud.addRecord(f[1], Long.parseLong(f[2]), Long.parseLong(f[3]));
                    }
                }
            }
        }
        cloud.start();
        System.out.println("cloud stand-in listening at " + cloud.address());
    }

    static final String ERR_SYSTEM = "000099";
    // the app's latest version, unknown (a system error) until setLatestVersion
    private int latestVersionCode;
    private String latestVersion;
    // the public (shared) cameras, and the error_code the list answers instead when not 0
    private final List<JSONObject> publicDevices = new ArrayList<JSONObject>();
    private int publicListError;

    public synchronized void setLatestVersion(int versionCode, String versionName) {
        latestVersionCode = versionCode;
        latestVersion = versionName;
    }

    // A camera shared in the public list; its description goes out URL-encoded, its status "1"
    // online, "0" offline.
    public synchronized void addPublicDevice(String deviceId, String description, boolean online) {
        try {
            publicDevices.add(new JSONObject().put("deviceid", deviceId).put("shareid", token(8))
                    .put("uk", String.valueOf(publicDevices.size() + 1))
                    .put("description", URLEncoder.encode(description, "UTF-8")).put("status", online ? "1" : "0"));
        } catch (JSONException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // the error_code the public list answers from now on (31021, 31023, 31354, 31361 ...), 0 for none
    public synchronized void failPublicList(int errorCode) {
        publicListError = errorCode;
    }

    static final String ERR_TOKEN_EXPIRED = "50109";
    static final String ERR_NO_PLAN = "050101";
    static final String ERR_NO_RECORD = "050102";
    static final String ERR_GRANT_NOT_EXISTS = "040010";
    static final String ERR_GRANT_NOT_MATCH = "040011";
    static final String ERR_GRANT_CANNOT_ACTIVATE = "040012";

    static class Plan {
        String type;
        long endTime;
    }

    // a purchase's grant, for one camera (its cloud device id and stream)
    static class Grant {
        String grantId;
        String userTag;
        String deviceId;
        String streamId;
        boolean activated;
    }

    // by camera uid: the cloud-recording plan, and the records as {start, end} in epoch seconds
    private final Map<String, Plan> plans = new HashMap<String, Plan>();
    private final Map<String, List<long[]>> records = new HashMap<String, List<long[]>>();
    // the cloud device ids whose purchase is paid, and the grants by id
    private final Set<String> paid = new HashSet<String>();
    private final Map<String, Grant> grants = new HashMap<String, Grant>();

    public synchronized void setPlan(String uid, String type, long endTimeMillis) {
        Plan plan = new Plan();
        plan.type = type;
        plan.endTime = endTimeMillis;
        plans.put(uid, plan);
    }

    // a record of the camera, in epoch seconds
    public synchronized void addRecord(String uid, long startTime, long endTime) {
        List<long[]> list = recordsOf(uid);
        int i = 0;
        while (i < list.size() && list.get(i)[0] < startTime) {
            i++;
        }
        list.add(i, new long[] { startTime, endTime });
        records.put(uid, list);
    }

    // the purchase page of that cloud device answers paid from now on
    public synchronized void markPaid(String deviceId) {
        paid.add(deviceId);
    }

    // the account's access token has run out: requests with it are refused until it is renewed
    public synchronized void expireAccessToken(String email) {
        accounts.get(email).accessExpired = true;
    }

    private List<long[]> recordsOf(String uid) {
        List<long[]> list = records.get(uid);
        return list == null ? new ArrayList<long[]>() : list;
    }

    // the camera's record holding that second, null when none does
    private long[] recordAt(String uid, long second) {
        for (long[] record : recordsOf(uid)) {
            if (record[0] <= second && second <= record[1]) {
                return record;
            }
        }
        return null;
    }

    // null when the access token is an account's current one; else the refusal, 50109 when it has run out
    private String refuseAccess(JSONObject body) {
        for (Account a : accounts.values()) {
            if (a.accessToken != null && a.accessToken.equals(body.optString("accessToken"))) {
                return a.accessExpired ? error(ERR_TOKEN_EXPIRED) : null;
            }
        }
        return error(ERR_TOKEN);
    }

    // the query of a page's address, as fields of the body
    private static void addQuery(JSONObject body, String query) throws JSONException, IOException {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            String[] f = pair.split("=", 2);
            body.put(URLDecoder.decode(f[0], "UTF-8"), f.length > 1 ? URLDecoder.decode(f[1], "UTF-8") : "");
        }
    }

    // the system messages: deviceId, messageId, time (ms), content
    private final List<String[]> messages = new ArrayList<String[]>();

    // the name the service holds for the camera, null when it is not bound
    public synchronized String deviceName(String uid) {
        Device device = devices.get(uid);
        return device == null ? null : device.name;
    }

    // a system message to every account; its id is the next number
    public synchronized void addSystemMessage(String deviceId, long time, String content) {
        messages.add(new String[] { deviceId, String.valueOf(messages.size() + 1), String.valueOf(time), content });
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
