/*
 * Shows the chosen network's name with a password field. Add stores the password on the Wi-Fi
 * screen's object and sends it 1081; both buttons close the dialog.
 */
package com.zendevo.cloudipc.userwidget;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.view.subview.camerasetting.WifiSetting;

// Asks the password of the network chosen for the camera, hands it to the Wi-Fi screen and asks
// that screen to connect (MODIFY_PWD, 1081).
public class WifiConnectDialog extends Dialog implements View.OnClickListener {
    private final Handler handler;
    private final WifiSetting setting;
    private final EditText passwordText;

    public WifiConnectDialog(Context context, Handler handler, WifiSetting setting, int themeResId, ScanResult scan) {
        super(context, themeResId);
        this.handler = handler;
        this.setting = setting;
        setContentView(R.layout.wifi_dialog);
        ((TextView) findViewById(R.id.tv_wifi_dialog)).setText(scan.SSID);
        passwordText = (EditText) findViewById(R.id.et_wifi_dialog);
        findViewById(R.id.bn_wifi_add).setOnClickListener(this);
        findViewById(R.id.bn_wifi_cancle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bn_wifi_add) {
            // pwd and connectPending are set before the message is sent, so the handler finds them
            // when 1081 arrives.
            setting.pwd = passwordText.getText().toString();
            setting.connectPending = true;
            handler.sendEmptyMessage(1081);
        }
        // Runs for both buttons; Cancel leaves the setting untouched.
        dismiss();
    }
}
