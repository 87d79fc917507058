package com.zendevo.cloudipc.model;

// A system message of the account: the camera it is about, its id, when it was sent and its text.
public class DeviceInfo {
    private final String deviceId;
    private final String messageId;
    private final long time;
    private final String content;
    private boolean read;

    public DeviceInfo(String deviceId, String messageId, long time, String content) {
        this.deviceId = deviceId;
        this.messageId = messageId;
        this.time = time;
        this.content = content;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMessageId() {
        return messageId;
    }

    // when it was sent, in milliseconds
    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
