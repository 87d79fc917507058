/*
 * Process-wide fields that both register steps read and write; values stay until something
 * overwrites them.
 */
package com.zendevo.cloudipc.view.subview.register;

// What the register steps have been given so far.
public class RegisterState {
    public static String email = "";
    public static String password = "";
    public static String verifyCode = "";
    public static int step = 0;
}
