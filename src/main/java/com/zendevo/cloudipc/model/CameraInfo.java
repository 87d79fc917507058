package com.zendevo.cloudipc.model;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.Constants;

// A camera of the user's list: where it is, its account, and its session with the camera SDK.
public class CameraInfo {
    private int seqNo;
    private String uid = "";
    private String name = "";
    private String ip = "";
    private int port;
    private String mac = "";
    private int deviceType;
    private String userName = "";
    private String password = "";
    // the SDK handle, 0 before the first login
    private int handle;
    private boolean connected;

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getHandle() {
        return handle;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    private Constants.ActivationState activationState = Constants.ActivationState.None;

    public Constants.ActivationState getActivationState() {
        return activationState;
    }

    public void setActivationState(Constants.ActivationState activationState) {
        this.activationState = activationState;
    }

    // ends the session with the camera and lets its handle go: the next login makes a new one
    public void logout() {
        if (handle > 0) {
            FosSdkJNI.Logout(handle, 5000);
            handle = 0;
        }
        connected = false;
    }
}
