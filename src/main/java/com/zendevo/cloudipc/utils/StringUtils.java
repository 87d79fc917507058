/*
 * Undoes the URL encoding of a text.
 */
package com.zendevo.cloudipc.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class StringUtils {
    // the text of a URL-encoded (UTF-8) value, as the cloud sends a camera's description
    public static String decode(String text) {
        try {
            // URLDecoder also turns '+' into a space and throws IllegalArgumentException on a bad
            // '%' sequence.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
