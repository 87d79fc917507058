package com.zendevo.cloudipc.model;

import com.fos.sdk.DevInfo;
import com.fos.sdk.DevState;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.ProductAllInfo;
import com.zendevo.cloudipc.account.UserRole;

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

    // the light types a model can have (CameraCapability.getLightType)
    public static final int LIGHT_LED = 1;
    public static final int LIGHT_NIGHT_LIGHT = 2;
    public static final int LIGHT_LED_AND_NIGHT_LIGHT = 3;

    private int streamType;
    private int connectType;
    private int ptzType;
    private UserRole userRole;
    private ProductAllInfo productInfo;
    private DevInfo devInfo;
    private DevState devState;
    private boolean playing;
    private boolean frameReceived;
    private boolean indicatorShown;
    private boolean inSetting;
    private boolean paused;

    // the cloud names a camera by its uid
    public String getDeviceId() {
        return uid;
    }

    // Logs the SDK session out: the next login makes a new one with the camera's account.
    public void resetConnection() {
        if (handle > 0) {
            FosSdkJNI.Logout(handle, 1000);
        }
        handle = 0;
        connected = false;
    }

    // an empty text while the camera still has its factory account (no password)
    public String getAccountInfo() {
        return password;
    }

    // 0 the main (HD) stream, 1 the sub (SD) stream
    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    // 2 when the camera is reached without a login of its own
    public int getConnectType() {
        return connectType;
    }

    public int getPtzType() {
        return ptzType;
    }

    public void setPtzType(int ptzType) {
        this.ptzType = ptzType;
    }

    public UserRole getUserRole() {
        return userRole;
    }

    public void setUserRole(UserRole userRole) {
        this.userRole = userRole;
    }

    public ProductAllInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductAllInfo productInfo) {
        this.productInfo = productInfo;
    }

    public DevInfo getDevInfo() {
        return devInfo;
    }

    public void setDevInfo(DevInfo devInfo) {
        this.devInfo = devInfo;
    }

    public DevState getDevState() {
        return devState;
    }

    public void setDevState(DevState devState) {
        this.devState = devState;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setFrameReceived(boolean frameReceived) {
        this.frameReceived = frameReceived;
    }

    public boolean isIndicatorShown() {
        return indicatorShown;
    }

    public void setIndicatorShown(boolean indicatorShown) {
        this.indicatorShown = indicatorShown;
    }

    public void setInSetting(boolean inSetting) {
        this.inSetting = inSetting;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    // 2 while the SDK session is logged in, 0 otherwise
    public int getLoginState() {
        return connected ? 2 : 0;
    }

    // ends the SDK session; the next login opens it again
    public void logout() {
        if (handle > 0) {
            FosSdkJNI.Logout(handle, 1000);
        }
        connected = false;
    }
}
