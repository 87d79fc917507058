/*
 * Fills a Wi-Fi setup form with the phone's current network and forwards it to the next
 * camera-adding screen. On start it asks for coarse location permission and, above API 26, also
 * needs GPS to be on before it reads the connected SSID. The permission result callback and
 * onResume, after a trip to location settings, repeat the same read. loadWifiInfo fills the SSID
 * field, sets wifiEncryptType from the matching scan result and shows or hides the password field.
 * Tapping connect rereads the network, checks the input, and passes uid, type, SSID, password and
 * encryption type on in a Bundle.
 */
package com.zendevo.cloudipc.view.subview.add;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.base.BaseActivity2;
import com.zendevo.cloudipc.network.WifiUtils;
import com.zendevo.cloudipc.util.PermissionUtils;
import com.zendevo.cloudipc.userwidget.CommonEditInputVisible;
import com.zendevo.cloudipc.util.LogUtil;
import com.zendevo.cloudipc.util.ToastUtils;

import java.util.List;

public class IPCamera_Wifi_Config extends BaseActivity2 implements View.OnClickListener {

    private CommonEditInputVisible ssidInput             = null;
    private CommonEditInputVisible pwdInput              = null;
    // 手机wifi的加密类型，默认为255
    private int                    wifiEncryptType       = 255;

    private int                    deviceType;
    private String                 deviceUid;
    /**
     * Set when the user leaves for location settings from the GPS dialog; onResume rereads the
     * Wi-Fi info whenever it is true.
     */
    private boolean                gpsSettingPending     = false;     // GPS设置页面跳转中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipcamera_qr);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
        // The uid may be absent: a warning toast is shown but the screen stays open, and onClick
        // then leaves the uid out of the Bundle.
        deviceUid = getIntent().getStringExtra("add_device_uid");
        if (TextUtils.isEmpty(deviceUid)) {
            ToastUtils.show(this, R.string.s_uid_blank);
        }
        // Type 3 is the fallback when the caller sends no type; onClick sends type 2 to
        // IPCameraScanIntroduce and every other type to IPCCamera_Add_Control.
        deviceType = getIntent().getIntExtra("add_device_type", 3);
        AppContext.activityList.add(this);
        //获取wifi信息需要ACCESS_COARSE_LOCATION权限，如果没有该权限，会造成ssid为unknown ssid
        boolean success = PermissionUtils.requestPermissions(this, new String[] { "android.permission.ACCESS_COARSE_LOCATION" }, 2);
        // A true result lets the SSID be read right away; otherwise the answer arrives in
        // onRequestPermissionsResult under the same request code 2, which repeats this branch.
        if (success) {
            // Above API 26 the SSID is read only when GPS is on; isGpsEnabled shows the settings
            // dialog when it is off, and the read is retried in onResume after the user visits
            // settings.
            if (Build.VERSION.SDK_INT > 26 ) {
                LogUtil.debug("IPCamera_Wifi_Config", "isGPSOpenning---1----");
                if (isGpsEnabled()) {
                    loadWifiInfo();
                }
            } else {
                loadWifiInfo();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gpsSettingPending) {
            loadWifiInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Cancels any toast still showing when the screen stops.
        ToastUtils.cancel();
        super.onStop();
    }

    /** 初始化界面控件 */
    private void initViews() {
        // 导航条
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.add_camera_wifi_config);
        findViewById(R.id.navigate_title).setSelected(true);
        ssidInput = (CommonEditInputVisible) findViewById(R.id.et_ssid);
        pwdInput = (CommonEditInputVisible) findViewById(R.id.et_wifi_pwd);
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.btn_conn).setOnClickListener(this);
    }

    /** 验证活动界面输入信息的合法性 @return 是否合法的标志 true:合法 false:不合法 */
    private boolean validateInput() {
        // A blank or whitespace-only SSID fails first, and focus moves to the SSID field.
        if (ssidInput.getText().toString().trim().equals("")) {
            ssidInput.requestFocus();
            ToastUtils.show(this, R.string.ssid_is_null);
            return false;
        }
        // The password is checked only while its field is visible; loadWifiInfo hides it for open
        // networks.
        if (pwdInput.getVisibility() == View.VISIBLE) {
            String wifi_password = pwdInput.getText().toString().trim();
            // For uids of ten or more letters or digits followed by A or a and three more, e.g.
            // ABCDEFGHIJA123, a password containing ']' is refused; any other uid accepts any
            // password.
            if (deviceUid != null && deviceUid.matches("[a-zA-Z0-9]{10,}[Aa][a-zA-Z0-9]{3}") && wifi_password.indexOf("]") > -1) {
                pwdInput.requestFocus();
                ToastUtils.show(this, R.string.wifi_pwd_format_err);
                return false;
            }
        }
        return true;
    }

    /** 刷新当前连接wifi的ssid，如果是没有密码的wifi，则隐藏密码输入框 */
    private boolean loadWifiInfo() {
        // The return value is the first gate in onClick, so with Wi-Fi off a toast is shown and
        // nothing is forwarded.
        boolean isEnabled = WifiUtils.isWifiEnabled(this);
        if (isEnabled) {
            WifiInfo wifiInfo = WifiUtils.getConnectionInfo(this);
            if (wifiInfo != null) {
                String wifiSSID = wifiInfo.getSSID();
                // getSSID returns UTF-8 names wrapped in double quotes, so the quotes are stripped
                // before the name is compared with scan results.
                if (wifiSSID.startsWith("\"") && wifiSSID.endsWith("\"")) {
                    wifiSSID = wifiSSID.substring(1, wifiSSID.length() - 1);
                }
                List<ScanResult> scanAPList = WifiUtils.getScanResults(this);
                // Only the first scan entry with the same SSID decides the type; if none matches,
                // wifiEncryptType and the password field keep their previous state, which on a
                // first call is 255 and the layout's own visibility.
                for (ScanResult scanResult : scanAPList) {
                    if (scanResult.SSID.equals(wifiSSID)) {
                        String capabilities = scanResult.capabilities;
                        if (capabilities.contains("WEP")) {
                            wifiEncryptType = 0x01;
                            pwdInput.setVisibility(View.VISIBLE);
                        } else if (capabilities.contains("WPA2-") && capabilities.contains("WPA-")) {
                            wifiEncryptType = 0x04;
                            pwdInput.setVisibility(View.VISIBLE);
                        } else if (capabilities.contains("WPA2-")) {
                            wifiEncryptType = 0x03;
                            pwdInput.setVisibility(View.VISIBLE);
                        } else if (capabilities.contains("WPA-")) {
                            wifiEncryptType = 0x02;
                            pwdInput.setVisibility(View.VISIBLE);
                        } else {
                            wifiEncryptType = 0;
                            pwdInput.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
                // The field is overwritten on every call, including the one from onClick, so a
                // hand-edited SSID is replaced by the connected network's name whenever connection
                // info is available.
                ssidInput.setText(wifiSSID);
            }
        } else {
            ToastUtils.show(this, getResources().getString(R.string.add_camera_no_net_tip));
        }
        return isEnabled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_navigate_left:
            finish();
            break;
        case R.id.btn_conn:
            // loadWifiInfo runs first so the forwarded SSID and encryption type reflect the
            // connection at the moment of the tap.
            if (loadWifiInfo() && validateInput()) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(deviceUid)) {
                    bundle.putString("add_device_uid", deviceUid);
                }
                bundle.putInt("add_device_type", deviceType);
                bundle.putString("add_wifi_ssid", ssidInput.getText().toString().trim());
                LogUtil.debug("IPCamera_Wifi_Config", "wifi_ssid--->" + ssidInput.getText().toString().trim());
                // The password is sent even when its field is hidden, and the log line below masks
                // it.
                bundle.putString("add_wifi_pwd", pwdInput.getText().toString().trim());
                LogUtil.debug("IPCamera_Wifi_Config", "wifi_psw---> ******");
                bundle.putInt("add_wifi_encrypt_type", wifiEncryptType);
                LogUtil.debug("IPCamera_Wifi_Config", "pskType--->" + wifiEncryptType);
                intent.putExtras(bundle);
                if (2 == deviceType) {
                    intent.setClass(IPCamera_Wifi_Config.this, IPCameraScanIntroduce.class);
                } else {
                    intent.setClass(IPCamera_Wifi_Config.this, IPCCamera_Add_Control.class);
                }
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the navigation back button and just closes this screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        AppContext.activityList.remove(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 2) {
            LogUtil.debug("IPCamera_Wifi_Config", "grantResults.length-->" + grantResults.length);
            if (grantResults.length > 0) {
                LogUtil.debug("IPCamera_Wifi_Config", "grantResults[0]-->" + grantResults[0]);
            }
            // One result is expected since one permission was requested; anything else, including
            // the empty array of a cancelled request, is treated as denied.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT > 26 ) {
                    LogUtil.debug("IPCamera_Wifi_Config", "isGPSOpenning---2----");
                    if (isGpsEnabled()) {
                        loadWifiInfo();
                    }
                } else {
                    loadWifiInfo();
                }
            } else {
                ToastUtils.show(this, R.string.permission_not_granted);
            }
        } else {
            // Other request codes go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns false without a dialog when no LocationManager is available; when the GPS provider
     * is off it returns false and opens the dialog as a side effect.
     */
    private boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if(locationManager != null) {
            boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if(!enabled) {
                showGpsDialog();
            }
            return enabled;
        } else {
            return false;
        }
    }

    private void showGpsDialog() {
        // Reuses the delete confirmation layout, relabelling its OK button as Settings and its
        // title as the GPS prompt.
        final Dialog dialog = new Dialog(this, R.style.myDialog);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.show();
        TextView cancel = (TextView) dialog.findViewById(R.id.delete_cancel);
        TextView setting = (TextView) dialog.findViewById(R.id.delete_ok);
        TextView title = (TextView) dialog.findViewById(R.id.tv_delete_title);
        setting.setText(R.string.setting);
        cancel.setText(R.string.s_cancel);
        title.setText(R.string.add_camera_wifi_config_gps_open_tip);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 2);
                // Setting the flag makes onResume call loadWifiInfo once the user comes back from
                // location settings.
                gpsSettingPending = true;
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
