/*
 * Part of the camera SDK stand-in: a camera's Dropbox settings as GetCloudConfig fills them in.
 */
package com.fos.sdk;

public class FosCloudConfig {
    // 1 while the camera sends its recordings to Dropbox
    public int enable;
    // the Dropbox account's size and what it holds, in MB (0 before authorization)
    public int quota;
    public int used;
    // 0 not authorized, 1 authorized
    public int state;
    // the page that gives the authorization code for this camera
    public String authUrl;
}
