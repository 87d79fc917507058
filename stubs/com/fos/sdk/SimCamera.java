/*
 * Part of the camera SDK stand-in: the simulated cameras. The file that the setting "fos.cameras"
 * names holds one camera a line, fields separated by commas:
 *   uid,name,ip,mac,port,user,password,type,lan[,sd]
 * (lan: 1 when the camera is on the phone's network; sd, when given: the SD card is "none", "full" or
 * "recording", otherwise it has room). Lines starting with # are skipped.
 */
package com.fos.sdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class SimCamera {
    String uid;
    String name;
    String ip;
    String mac;
    int port;
    String user;
    String password;
    int type;
    boolean lan;
    // sessions logged in now
    int sessions;
    // the Wi-Fi the camera has joined, null while it is on its cable or off the network
    String wifiSsid;
    // the SD card: "none", "full", "recording", or "" when it has room
    String sdCard = "";

    private static List<SimCamera> cameras;
    private static String loadedFrom;

    // the cameras of the file the setting names, read again when the setting changes
    static synchronized List<SimCamera> all() {
        String path = System.getProperty("fos.cameras", "stubs/cameras.txt");
        if (cameras == null || !path.equals(loadedFrom)) {
            cameras = read(path);
            loadedFrom = path;
        }
        return cameras;
    }

    private static List<SimCamera> read(String path) {
        List<SimCamera> list = new ArrayList<SimCamera>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split(",", -1);
                SimCamera camera = new SimCamera();
                camera.uid = f[0].trim();
                camera.name = f[1].trim();
                camera.ip = f[2].trim();
                camera.mac = f[3].trim();
                camera.port = Integer.parseInt(f[4].trim());
                camera.user = f[5].trim();
                camera.password = f[6].trim();
                camera.type = Integer.parseInt(f[7].trim());
                camera.lan = "1".equals(f[8].trim());
                camera.sdCard = f.length > 9 ? f[9].trim() : "";
                list.add(camera);
            }
        } catch (IOException e) {
            System.err.println("camera stand-in: no cameras file at " + path);
        }
        return list;
    }

    // the camera with that uid (in any case, as the SDK takes uids), or at that address and port
    // (an address may be a host name with its scheme, as a camera added by hand gives it)
    static SimCamera find(String uid, String ip, int port) {
        if (ip != null && ip.startsWith("http://")) {
            try {
                ip = java.net.InetAddress.getByName(ip.substring(7)).getHostAddress();
            } catch (java.net.UnknownHostException e) {
                return null;
            }
        }
        for (SimCamera camera : all()) {
            if (uid != null && !uid.isEmpty() ? camera.uid.equalsIgnoreCase(uid) : camera.ip.equals(ip) && camera.port == port) {
                return camera;
            }
        }
        return null;
    }

    // the cloud-recording server and grant the camera was given, and its push server
    String cloudHost;
    String cloudGrantId;
    String cloudUserTag;
    String cloudStreamId;
    String pushHost;
    String pushGrantId;

    // The camera joins the Wi-Fi when name and password are those of the phone's network, which
    // the setting "fos.wifi" names as "ssid,password" (no password: an open network); it is then
    // on the LAN.
    synchronized boolean joinWifi(String ssid, String password) {
        String[] network = System.getProperty("fos.wifi", "").split(",", 2);
        if (network.length == 2 && network[0].equals(ssid) && network[1].equals(password)) {
            wifiSsid = ssid;
            lan = true;
            return true;
        }
        return false;
    }
}
