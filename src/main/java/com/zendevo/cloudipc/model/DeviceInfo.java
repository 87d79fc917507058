/*
 * A value object: the message fields are fixed at construction, and only the read flag can change
 * afterwards.
 */
package com.zendevo.cloudipc.model;

// A system message of the account: the camera it is about, its id, when it was sent and its text.
public class DeviceInfo {
    private final String deviceId;
    private final String messageId;
    private final long time;
    private final String content;
    /**
     * false for every new message until setRead marks it.
     */
    private boolean read;

    // the watched camera's product information (AppContext.deviceInfo), which is no message
    public DeviceInfo() {
        // Sets both ids and the content to null and the time to 0, so getDeviceId, getMessageId
        // and getContent return null on an object made this way.
        this(null, null, 0, null);
    }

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

    // The Ambarella bits of the watched camera's product information (-1 when it sent none).
    private int ambarellaBit1;
    private int ambarellaBit2;
    private int ambarellaBit4;

    public void setAmbarellaBit1(int bit) {
        ambarellaBit1 = bit;
    }

    public void setAmbarellaBit2(int bit) {
        ambarellaBit2 = bit;
    }

    public void setAmbarellaBit4(int bit) {
        ambarellaBit4 = bit;
    }
}
