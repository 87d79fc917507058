/*
 * The grant id and user tag are fixed when the object is made. The host is filled in later and
 * stays "" until then.
 */
package com.zendevo.cloudipc.model;

// A server a camera is given with a grant from the purchase page: the host, the grant and its user tag.
public class CloudServerInfo {
    private final String grantId;
    private final String userTag;
    /**
     * CloudActivateTask passes the host to the camera along with the grant and the tag.
     */
    private String host = "";

    public CloudServerInfo(String grantId, String userTag) {
        this.grantId = grantId;
        this.userTag = userTag;
    }

    public String getGrantId() {
        return grantId;
    }

    public String getUserTag() {
        return userTag;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
