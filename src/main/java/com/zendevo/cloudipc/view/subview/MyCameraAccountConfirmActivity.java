/*
 * Shows a form prefilled with AppContext.currentCamera's user name. OK writes the typed name and
 * password into that shared CameraInfo and into the camera's row of tab_camera, then finishes; the
 * left navigation button only finishes. logout() is called on the camera before its credentials
 * change.
 */
package com.zendevo.cloudipc.view.subview;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.data.LiveVideoLauncher;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.ToastUtils;

// Opened when the camera refused the saved account: the user types the camera's user name and
// password, which are saved for the camera; the live view then logs in with them.
public class MyCameraAccountConfirmActivity extends BaseActivity implements View.OnClickListener {
    private EditText usernameEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycameraaccountconfirmactivity);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.camera_account_confirm_title);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.btn_navigate_rightok).setOnClickListener(this);
        usernameEdit = (EditText) findViewById(R.id.et_username);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        usernameEdit.setText(AppContext.currentCamera.getUserName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_navigate_left) {
            finish();
            return;
        }
        String username = usernameEdit.getText().toString().trim();
        // Only the user name must be filled. The password is taken untrimmed and may be empty.
        if (username.equals("")) {
            ToastUtils.show(this, R.string.s_input_camera_username);
            return;
        }
        CameraInfo camera = AppContext.currentCamera;
        camera.logout();
        camera.setUserName(username);
        camera.setPassword(passwordEdit.getText().toString());
        ContentValues row = new ContentValues();
        row.put("user", camera.getUserName());
        row.put("password", camera.getPassword());
        // The row is matched on the camera's seqno, so only this camera's user and password
        // columns change, and the database matches the in-memory CameraInfo afterwards.
        LiveVideoLauncher.prepare(this).update("tab_camera", row, "seqno = ?", new String[] { String.valueOf(camera.getSeqNo()) });
        finish();
    }
}
