/*
 * Holds a camera's uid and new name in public, mutable fields that callers read and write
 * directly.
 */
package com.zendevo.cloudipc.model;

// A camera's new name, as the rename dialog gives it and the cloud has saved it.
public class ModifyInfo {
    public String uid;
    public String name;

    public ModifyInfo(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }
}
