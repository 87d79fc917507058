/*
 * Three roles, one of which LiveVideoLauncher.launch sets on a camera.
 */
package com.zendevo.cloudipc.account;

// What a user may do with a camera.
public enum UserRole {
    VISITOR, OPERATOR, ADMIN
}
