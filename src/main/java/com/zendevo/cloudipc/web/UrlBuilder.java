/*
 * Builds addresses as cloudAddress + "/" + zone + "/cloud/" + name, followed by URL-encoded query
 * parameters. The zone comes from the account's region, or from COM when there is none.
 */
package com.zendevo.cloudipc.web;

import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.Region;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

// The addresses of the cloud's web pages for a camera, in the account's zone.
public class UrlBuilder {

    // the page that sells cloud recording for the camera
    public static String buildPurchaseUrl(String deviceId, String streamId, String token, int productType) {
        // productType is an int, so it is appended without encoding.
        return page("purchase") + "?deviceId=" + encode(deviceId) + "&streamId=" + encode(streamId) + "&token="
                + encode(token) + "&productType=" + productType;
    }

    // the page of the cloud's messages about the camera
    public static String buildMessageUrl(String deviceId, String streamId) {
        return page("message") + "?deviceId=" + encode(deviceId) + "&streamId=" + encode(streamId);
    }

    private static String page(String name) {
        Region region = AccountManager.getInstance().getRegion();
        return AppContext.cloudAddress + "/" + (region == null ? Region.COM : region).getZone() + "/cloud/" + name;
    }

    /**
     * Null becomes an empty value. For example, "a b&c" becomes "a+b%26c". UTF-8 is always
     * available in Java, so the exception branch is not expected to run.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
