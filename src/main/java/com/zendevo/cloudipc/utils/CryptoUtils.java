/*
 * Turns a string into Base64 of its AES ciphertext and back, both using the key that key() builds
 * again on every call. Any failure comes back as "" rather than an exception, so callers see a
 * failure the same way as an empty input.
 */
package com.zendevo.cloudipc.utils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// Encrypts the credentials the app keeps in its preferences (AES, Base64 text).
public class CryptoUtils {

    private static SecretKeySpec key() throws Exception {
        // The key is the first 16 bytes of the SHA-256 digest of a fixed text, giving AES-128;
        // both methods build the same key, so decrypt reverses encrypt.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("entrematicameraipc".getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    public static String encrypt(Context context, String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            // PKCS5 padding fills the bytes up to a multiple of 16: a 5-byte text becomes 16
            // bytes, 24 Base64 characters; NO_WRAP leaves out line breaks.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key());
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    // the plain text, or "" for an empty or unreadable value
    public static String decrypt(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key());
            // Bad Base64, a wrong length or bad padding all throw here and end in the catch.
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
