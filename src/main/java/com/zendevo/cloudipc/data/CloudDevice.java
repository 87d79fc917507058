/*
 * Holds one public-list entry's fields as strings, each starting as "" so an unset field reads as
 * empty rather than null. Only description and status can be read back; the others have setters
 * only.
 */
package com.zendevo.cloudipc.data;

// A camera of the cloud's public (shared) list.
public class CloudDevice {
    private String shareId = "";
    private String description = "";
    private String uk = "";
    private String deviceId = "";
    private String status = "";
    private String thumbnail = "";
    private String requestId = "";

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    /**
     * Returned exactly as set; the list reply URL-encodes it, so decoding is up to whoever sets or
     * reads it.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUk(String uk) {
        this.uk = uk;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    // "0" when the camera is offline
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
