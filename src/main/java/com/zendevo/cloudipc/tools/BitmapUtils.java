/*
 * Compresses a bitmap into a JPEG file at quality 90.
 */
package com.zendevo.cloudipc.tools;

import android.graphics.Bitmap;

import com.zendevo.cloudipc.util.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    // writes the picture as a JPEG file at path
    public static boolean save(Bitmap bitmap, String path) {
        // The stream is closed in finally even when compress throws. A failure to open or close
        // the file is logged and returns false, even after a successful compress.
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtil.error("BitmapUtils", "cannot write " + path + ": " + e.getMessage());
            return false;
        }
    }
}
