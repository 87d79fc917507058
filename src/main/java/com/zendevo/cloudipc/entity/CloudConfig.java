/*
 * Public mutable fields with no checks: a new object has every number at 0 and both strings null,
 * so it reads as disabled and not authorized until filled.
 */
package com.zendevo.cloudipc.entity;

// A camera's Dropbox settings as the camera reports them, and the authorization code the app hands it.
public class CloudConfig {
    // 1 while the camera sends its recordings to Dropbox
    public int enable;
    // the Dropbox account's size and what it holds, in MB
    public int quota;
    public int used;
    // 0 not authorized, 1 authorized
    public int state;
    // the page that gives the authorization code
    public String authUrl;
    // the code taken from that page, for the camera
    public String authCode;
}
