/*
 * Pairs the versionCode and versionName of the cloud's reply; both fields are final and set only
 * by the constructor, so a newer answer needs a new object.
 */
package com.zendevo.cloudipc.data;

// A version of the app as the cloud names it.
public class VersionInfo {
    private final int versionCode;
    private final String versionName;

    public VersionInfo(int versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
