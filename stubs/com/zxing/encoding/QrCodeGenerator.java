/*
 * The app's QR code maker, written on zxing core: the text as a square black-on-white bitmap.
 */
package com.zxing.encoding;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Encodes the text with zxing core as a UTF-8 QR code, draws each set module as an opaque black
 * pixel and the rest white, and gives null on failure.
 */
public class QrCodeGenerator {
    private final String content;
    private final int size;

    public QrCodeGenerator(Context context, String content, int size, boolean withLogo) {
        this.content = content;
        this.size = size;
    }

    // the code, null when the text cannot be encoded
    public Bitmap createBitmap() {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
