package com.zendevo.cloudipc.model;

import com.fos.sdk.FosSdkJNI;

import java.util.ArrayList;
import java.util.List;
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

    // the camera's id at the cloud, and its stream there
    private String deviceId = "";
    private String streamId = "";
    // its cloud-recording plan: type, and end time in ms as text ("" until the cloud told)
    private String cloudType = "";
    private String cloudEndTime = "";
    // the days ("yyyy-MM-dd") the cloud holds records of; empty until fetched
    private List<String> recordTimePoints = new ArrayList<String>();
    // the cloud-recording and push servers the camera is given with a grant
    private CloudServerInfo cloudServer;
    private CloudServerInfo pushServer;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getCloudType() {
        return cloudType;
    }

    public void setCloudType(String cloudType) {
        this.cloudType = cloudType;
    }

    public String getCloudEndTime() {
        return cloudEndTime;
    }

    public void setCloudEndTime(String cloudEndTime) {
        this.cloudEndTime = cloudEndTime;
    }

    public List<String> getRecordTimePoints() {
        return recordTimePoints;
    }

    public void setRecordTimePoints(List<String> recordTimePoints) {
        this.recordTimePoints = recordTimePoints;
    }

    public CloudServerInfo getCloudServer() {
        return cloudServer;
    }

    public void setCloudServer(CloudServerInfo cloudServer) {
        this.cloudServer = cloudServer;
    }

    public CloudServerInfo getPushServer() {
        return pushServer;
    }

    public void setPushServer(CloudServerInfo pushServer) {
        this.pushServer = pushServer;
    }

    // 2 while the SDK session is logged in, 0 otherwise
    public int getLoginState() {
        return connected ? 2 : 0;
    }

    private Constants.ActivationState activationState = Constants.ActivationState.None;

    public Constants.ActivationState getActivationState() {
        return activationState;
    }

    public void setActivationState(Constants.ActivationState activationState) {
        this.activationState = activationState;
    }

    // ends the SDK session and lets its handle go: the next login opens a new one, with the user
    // and password the camera has then
    public void logout() {
        if (handle > 0) {
            FosSdkJNI.Logout(handle, 1000);
            handle = 0;
        }
        connected = false;
    }

    private int discoveryPort;
    private int mediaPort;
    // the host name the camera is reached by, when it is added by its address
    private String domain = "";

    public void setDiscoveryPort(int discoveryPort) {
        this.discoveryPort = discoveryPort;
    }

    public void setMediaPort(int mediaPort) {
        this.mediaPort = mediaPort;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
