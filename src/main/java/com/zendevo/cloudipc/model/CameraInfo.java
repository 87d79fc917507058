/*
 * Holds one camera's state as a mutable bean that screens and tasks share. It keeps the data used
 * to open an SDK session (address, ports, user and password), the handle and connected flag of
 * that session, the cloud data (device id, stream, plan, record days, servers) and the playback
 * flags. Tasks pass getHandle to every SDK call, so a login must have stored a handle before they
 * run. logout is where the session is closed and the handle goes back to 0.
 */
package com.zendevo.cloudipc.model;

import com.fos.sdk.DevInfo;
import com.fos.sdk.DevState;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.ProductAllInfo;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.account.UserRole;

import java.util.ArrayList;
import java.util.List;

// A camera of the user's list: where it is, its account, and its session with the camera SDK.
public class CameraInfo {
    private int seqNo;
    /**
     * The uid also serves as the cloud id while deviceId is empty (see getDeviceId).
     */
    private String uid = "";
    private String name = "";
    private String ip = "";
    private int port;
    private String mac = "";
    /**
     * Holds one of the values DeviceTypeMapper.toDeviceType gives: 0 for MJ, or 1 for H264, which
     * is also what an unknown type maps to.
     */
    private int deviceType;
    private String userName = "";
    /**
     * Used together with userName to log the SDK session in. ChangeAccountTask sends both as the
     * old pair.
     */
    private String password = "";
    // the SDK handle, 0 before the first login
    private int handle;
    /**
     * Read by getLoginState and cleared by logout.
     */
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

    // the cloud names a camera by its uid until it gives another id
    public String getDeviceId() {
        // Example: with uid set and deviceId still "", the uid is returned. Once setDeviceId
        // stores a non-empty id, that id is returned instead, and setting "" again falls back to
        // the uid.
        return deviceId.isEmpty() ? uid : deviceId;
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

    /**
     * Returns the stored list itself, not a copy, so a caller's changes are seen by every other
     * holder of this camera.
     */
    public List<String> getRecordTimePoints() {
        return recordTimePoints;
    }

    /**
     * Keeps the given reference as it is; passing null makes getRecordTimePoints return null.
     */
    public void setRecordTimePoints(List<String> recordTimePoints) {
        this.recordTimePoints = recordTimePoints;
    }

    public CloudServerInfo getCloudServer() {
        return cloudServer;
    }

    public void setCloudServer(CloudServerInfo cloudServer) {
        // CloudActivateTask reads the grant id, user tag and host from this object, so it must be
        // set before that task runs.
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

    /**
     * Every new camera object starts at None until something sets another state.
     */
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
        // The SDK is called only for a positive handle, and the handle is then set to 0, so a
        // second logout makes no SDK call. connected is cleared on both paths, so getLoginState
        // returns 0 afterwards.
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

    // the light types a model can have (CameraCapability.getLightType)
    public static final int LIGHT_LED = 1;
    /**
     * The night light has a bit of its own, separate from LIGHT_LED.
     */
    public static final int LIGHT_NIGHT_LIGHT = 2;
    /**
     * 3 is the bitwise OR of LIGHT_LED and LIGHT_NIGHT_LIGHT (1 | 2), so each light can be tested
     * by its own bit.
     */
    public static final int LIGHT_LED_AND_NIGHT_LIGHT = 3;

    private int streamType;
    private int connectType;
    private int ptzType;
    // the user's own cameras are administered by the user
    private UserRole userRole = UserRole.ADMIN;
    /**
     * These SDK objects for the camera's product, device data and state stay null until their
     * setters are called.
     */
    private ProductAllInfo productInfo;
    private DevInfo devInfo;
    private DevState devState;
    /**
     * These playback flags are all false for a new camera object.
     */
    private boolean playing;
    private boolean frameReceived;
    private boolean indicatorShown;
    private boolean inSetting;
    private boolean paused;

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
}
