/*
 * Stand-in for the QR scanner, which reads codes through the phone's camera. This one takes its
 * picture from an image file, named by the intent extra "image_path" or else by the setting (system
 * property) "capture.image", decodes it with zxing core and hands the text on as the scanner does:
 * a camera's code (its uid) opens IPCCamera_Add_Way with add_device_uid, and with add_device_type 1
 * for a camera that takes the Wi-Fi by the smart-config sound (an A or B before its last three
 * characters), 2 for one that reads the Wi-Fi from a QR code. "Other ways" opens
 * IPCCamera_Add_OtherWay. A picture with no camera's code says so.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zendevo.cloudipc.view.subview.add.IPCCamera_Add_OtherWay;
import com.zendevo.cloudipc.view.subview.add.IPCCamera_Add_Way;

public class CaptureActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.capture_title);
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.btn_other_way).setOnClickListener(this);
        String path = getIntent().getStringExtra("image_path");
        String text = decode(path != null ? path : System.getProperty("capture.image"));
        if (text != null && text.trim().matches("[a-zA-Z0-9]{10,}")) {
            String uid = text.trim();
            Intent intent = new Intent(this, IPCCamera_Add_Way.class);
            intent.putExtra("add_device_uid", uid);
            intent.putExtra("add_device_type", uid.matches("[a-zA-Z0-9]{10,}[AaBb][a-zA-Z0-9]{3}") ? 1 : 2);
            startActivity(intent);
            finish();
        } else {
            ((TextView) findViewById(R.id.tv_capture_result)).setText(R.string.capture_no_code);
        }
    }

    // the text of the QR code in the picture, null when there is none
    private static String decode(String path) {
        Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
        if (picture == null) {
            return null;
        }
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (NotFoundException e) {
            return null;
        } catch (ReaderException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_other_way) {
            startActivity(new Intent(this, IPCCamera_Add_OtherWay.class));
        } else if (v.getId() == R.id.btn_navigate_left) {
            finish();
        }
    }
}
