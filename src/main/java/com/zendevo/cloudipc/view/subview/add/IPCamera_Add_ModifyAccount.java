/*
 * Asks for the camera's username and password and returns them to the calling activity as a
 * RESULT_OK intent. The navigation-left button, the cancel button and the back key all open a
 * give-up dialog. In it, "continue" only dismisses the dialog, while "give up" calls
 * CameraCapability.reset and finishes without setting a result. The underlined forgot-credentials
 * link opens the reset instructions and closes this screen.
 */
package com.zendevo.cloudipc.view.subview.add;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.base.BaseActivity2;
import com.zendevo.cloudipc.util.ToastUtils;
import com.zendevo.cloudipc.util.CameraCapability;
import com.zendevo.cloudipc.userwidget.PasswordInputVisible;

public class IPCamera_Add_ModifyAccount extends BaseActivity2 implements
		OnClickListener {
	
	private EditText usernameInput = null;

	/**
	 * Custom widget whose inputEdit field is read for the password text.
	 */
	private PasswordInputVisible passwordInput = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ipcamera_add_modifyaccount);
		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.navigate_title)).setText(R.string.s_user_account);
		findViewById(R.id.navigate_title).setSelected(true);
		
		usernameInput = (EditText) findViewById(R.id.et_ipc_user);
		passwordInput = (PasswordInputVisible) findViewById(R.id.et_ipc_pwd);
		passwordInput.setPswHint(R.string.add_camera_ipc_psw_hint);
		
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		findViewById(R.id.forget_psw_username).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_conn).setOnClickListener(this);
		
		TextView textView = (TextView) findViewById(R.id.forget_psw_username);
		 String str = getResources().getString(R.string.add_camera_forget);
		 SpannableString spannableString = new SpannableString(str);        
		 // The underline spans the whole string so the text reads as a link.
		 spannableString.setSpan(new UnderlineSpan(), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 textView.setText(spannableString);
	  }

	@Override
	public void onClick(View arg0) {
		int i = arg0.getId();
		if (i == R.id.btn_navigate_left) {
			/** 自定义回退提示框 */
			showExitDialog();
		} else if (i == R.id.btn_cancel) {
			showExitDialog();
		} else if (i == R.id.btn_conn) {
			String user = usernameInput.getText().toString().trim();
			// The username is required; the password may be left empty.
			if (TextUtils.isEmpty(user)) {
				ToastUtils.show(this, R.string.s_input_camera_username);
			} else {
				String psw = passwordInput.inputEdit.getText().toString().trim();
				// Index 0 holds the username and index 1 the password; this order is what the
				// caller receives under "ipc_user_password".
				String[] userPassword = new String[2];
				userPassword[0] = user;
				userPassword[1] = psw;
				Intent intent = new Intent(this, IPCCamera_Add_Control.class);
				intent.putExtra("ipc_user_password", userPassword);
				// setResult hands this intent back to the activity that started this one for a
				// result.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

		} else if (i == R.id.forget_psw_username) {
			Intent intent = new Intent();
			intent.setClass(this, IPCamera_Add_Reset.class);
			startActivity(intent);
			// No result is set on this path, so the caller receives RESULT_CANCELED.
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		/** 自定义回退提示框 */
		showExitDialog();
	}

	/**
	 * 显示对话框
	 */
	private void showExitDialog() {
		// Reuses the delete-dialog layout with relabelled buttons: the confirm button means
		// continue and the cancel button means give up.
		final Dialog exitDialog = new Dialog(this, R.style.myDialog);
		exitDialog.setContentView(R.layout.delete_dialog);
		exitDialog.show();
		Button btnConfirm = (Button) exitDialog.findViewById(R.id.delete_ok);
		Button btnCancel = (Button) exitDialog.findViewById(R.id.delete_cancel);
		TextView txtTitle = (TextView) exitDialog.findViewById(R.id.tv_delete_title);
		btnConfirm.setText(R.string.add_camera_continue);
		btnCancel.setText(R.string.add_camera_give_up);
		txtTitle.setText(R.string.add_camera_give_up_title);
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				if (exitDialog != null)
					exitDialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				if (exitDialog != null)
					exitDialog.dismiss();
				// Giving up clears the CameraCapability state before leaving the screen.
				CameraCapability.reset();
				finish();
			}
		});
	}
}
