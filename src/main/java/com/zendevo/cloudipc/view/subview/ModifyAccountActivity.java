/*
 * Lets the user set a new username and password on the current camera, then saves the same pair to
 * the cloud record for that camera. Confirm runs the form checks and then a camera login on the
 * shared executor. The login outcome reaches the callback through the handler, and an admin login
 * starts the camera-side change. Success there starts the cloud call on a new thread, whose error
 * code becomes a message code for the handler's switch. The inProgress flag is set by showProgress
 * and cleared by hideProgress, and each step checks it, so results that arrive after the flow has
 * ended are dropped.
 */
package com.zendevo.cloudipc.view.subview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.account.UserRole;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.util.ActivityNavigator;
import com.zendevo.cloudipc.util.CameraCapability;
import com.zendevo.cloudipc.handler.EmptyMessageHandler;
import com.zendevo.cloudipc.handler.HandlerCallback;
import com.zendevo.cloudipc.handler.SafeHandler;
import com.zendevo.cloudipc.task.ChangeAccountTask;
import com.zendevo.cloudipc.extend.LoginTask;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.userwidget.PassWordInput;
import com.zendevo.cloudipc.userwidget.PasswordStrengthView;
import com.zendevo.cloudipc.util.LogUtil;
import com.zendevo.cloudipc.util.ToastUtils;
import com.zendevo.cloudipc.view.LoginActivity;
import com.zendevo.cloudipc.view.MainActivity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ModifyAccountActivity extends BaseActivity implements android.view.View.OnClickListener {

    /**
     * New username. Read by validateInputs, and read again by onLoginSuccess and modifyRunnable
     * when the change is sent.
     */
    private EditText usernameEdit;

    /**
     * First password entry. Its inner editText is limited to 12 characters and is only used for
     * validation; the value actually sent comes from confirmEdit.
     */
    private PasswordStrengthView passwordStrength;

    /**
     * Confirmation field, taken from passwordInput's editText. validateInputs has already required
     * it to equal the first entry, so it serves as the password sent to the camera and to the
     * cloud.
     */
    private EditText confirmEdit;

    private PassWordInput passwordInput;

    /**
     * Created on the first showProgress call and reused after that. Case 1623 sets it back to null
     * after dismissing it.
     */
    private LoadingDialog progressDialog = null;

    /**
     * True from showProgress until hideProgress. Every handler case and callback step that
     * continues the flow checks it first.
     */
    private boolean inProgress = false;

    /**
     * Runs on the thread started by onChangeUsernameAndPwdTogetherSuccess. It sends the new pair
     * to the cloud and turns the reply into one handler message code. The cloud call is made even
     * if the flow has ended meanwhile; in that case the reply is discarded and the camera object
     * is not updated.
     */
    private Runnable modifyRunnable = new Runnable() {
        public void run() {
            String username = usernameEdit.getText().toString().trim();
            String pwd = confirmEdit.getText().toString().trim();
            String result = CloudApi.changeCameraAccount(ModifyAccountActivity.this, AppContext.currentCamera, null,
                    username, pwd);
            // Checked after the blocking call, because onStop or a failure may have cleared the
            // flag while it ran.
            if (inProgress && handler != null) {

                if (result != null && !"".equals(result)) {
                    try {
                        // 将返回结果解析成json数据
                        JSONObject json = new JSONObject(result);
                        // getString throws when the key is absent, which lands in the catch below
                        // and is reported as 1244.
                        String errorCode = json.getString("errorCode");

                        // An empty errorCode means success. The local camera object is updated
                        // before the 1-second pause and the 1243 message that closes the screen.
                        if (errorCode.equals("")) {
                            AppContext.currentCamera.setUserName(username);
                            AppContext.currentCamera.setPassword(pwd);

                            // 把更改后的用户名和密码放进 AppContext.currentCamera 中
                            SystemClock.sleep(1000);
                            handler.sendEmptyMessage(1243);
                        } else if (errorCode.contains("009999")) {
                            LogUtil.error("ModifyAccountActivity", "该api不存在或者未实现");
                            handler.sendEmptyMessage(1270);
                        } else if (errorCode.contains("000006")) {
                            LogUtil.error("ModifyAccountActivity", "请求参数错误");
                            handler.sendEmptyMessage(1248);
                        } else if (errorCode.contains("000066")) { // 系统升级
                            handler.sendEmptyMessage(1390);
                            LogUtil.info("ModifyAccountActivity", "系统升级");
                        } else if (errorCode.contains("000099")) {
                            LogUtil.error("ModifyAccountActivity", "系统错误");
                            handler.sendEmptyMessage(1256);
                        } else if (errorCode.contains("030010")) {
                            LogUtil.error("ModifyAccountActivity", "appkey not exists");
                            handler.sendEmptyMessage(1320);
                        } else if (errorCode.contains("030020")) {
                            LogUtil.error("ModifyAccountActivity", "appsecret not match appkey");
                            handler.sendEmptyMessage(1321);
                        } else if (errorCode.contains("030030")) {
                            LogUtil.error("ModifyAccountActivity", "openid not exists");
                            handler.sendEmptyMessage(1322);
                        } else if (errorCode.contains("030031")) {
                            LogUtil.error("ModifyAccountActivity", "openid not match appkey");
                            handler.sendEmptyMessage(1323);
                        } else if (errorCode.contains("030040")) {
                            LogUtil.error("ModifyAccountActivity", "accesstoken not match openid");
                            handler.sendEmptyMessage(1324);
                        } else if (errorCode.contains("030041")) {
                            LogUtil.error("ModifyAccountActivity", "accesstoken expired");
                            handler.sendEmptyMessage(1325);
                        } else if (errorCode.contains("030031")) {
                            LogUtil.error("ModifyAccountActivity", "openid not match appkey");
                            handler.sendEmptyMessage(1323);
                        } else if (errorCode.contains("020041")) {
                            LogUtil.error("ModifyAccountActivity", "user ipcsetting not exists");
                            handler.sendEmptyMessage(1305);
                        } else {
                            // 其他的云服务返回码
                            LogUtil.error("ModifyAccountActivity", "其他的云服务返回码：" + errorCode);
                            handler.sendEmptyMessage(1244);
                        }

                    } catch (org.json.JSONException e) {
                        LogUtil.warn("ModifyAccountActivity", e.getMessage());
                        handler.sendEmptyMessage(1244);
                    }
                }

                else {
                    handler.sendEmptyMessage(1240);
                }
            }
        }
    };

    /**
     * Static, and holds the activity only weakly, so a pending delayed message does not keep a
     * finished screen alive; if the activity is gone, the message is dropped. The base class sees
     * each message first, then this switch handles the codes posted by modifyRunnable and by
     * itself.
     */
    private static class ActivityHandler extends SafeHandler {
        private WeakReference<ModifyAccountActivity> activityRef;

        public ActivityHandler(HandlerCallback cb, ModifyAccountActivity activity) {
            super(cb);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ModifyAccountActivity activity = activityRef.get();

            if (null == activity) {
                return;
            }
            try {
                super.handleMessage(msg);
                switch (msg.what) {
                // Posted 2 seconds after an expired-session logout. inProgress is saved before
                // hideProgress clears it, and LoginActivity opens only if the flow was still
                // running and the dialog still exists.
                case 1623: {
                    boolean wasInProgress = activity.inProgress;
                    activity.hideProgress(0);
                    if (wasInProgress && activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                        activity.progressDialog = null;
                        activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
                        activity.finish();
                    }
                    break;
                }
                // Shows the configuration-failure tips inside the dialog, and only while the flow
                // is running.
                case 99999: {
                    if (activity.inProgress && activity.progressDialog != null) {
                        activity.hideProgress(0);
                        activity.progressDialog.setTips(R.string.configfailt, R.string.configfailt_tip1,
                                R.string.configfailt_tip2);
                        activity.progressDialog.show();
                    }
                    break;
                }
                // Cloud-side failures: while the flow is running, the dialog shows the
                // change-failed result.
                case 1248:
                case 1256:
                case 1270:
                case 1240:
                case 1244:
                case 1305:
                case 1322: {
                    if (activity.inProgress) {
                        activity.hideProgress(R.string.s_modify_dev_name_fail);
                    }
                    break;
                }
                // Cloud save succeeded: the dialog is dismissed and the screen closes.
                case 1243: {
                    if (activity.inProgress) {
                        activity.hideProgress(0);
                        activity.finish();
                    }
                    break;
                }
                // Invalid app key or secret: the session is treated as expired. showProgress keeps
                // inProgress true so that the delayed 1623 passes its own check and can open the
                // login screen.
                case 1320:
                case 1321: {
                    if (activity.inProgress) {
                        activity.showProgress(R.string.s_login_expired);
                        AccountManager.getInstance().logout(activity);
                        CameraCapability.clear();
                        activity.handler.sendEmptyMessageDelayed(1623, 2000);
                    }
                    break;
                }
                // Same path as 1320 and 1321, for openid and access-token errors.
                case 1323:
                case 1324:
                case 1325: {
                    if (activity.inProgress) {
                        activity.showProgress(R.string.s_login_expired);
                        AccountManager.getInstance().logout(activity);
                        CameraCapability.clear();
                        activity.handler.sendEmptyMessageDelayed(1623, 2000);
                    }
                    break;
                }
                // Ends the flow and shows the upgrade message as a toast.
                case 1390: {
                    activity.hideProgress(0);
                    ToastUtils.showLong(activity, R.string.fs_system_upgrade);
                    break;
                }
                }
            } catch (Exception e) {
                e.printStackTrace();
                activity.hideProgress(R.string.s_modify_dev_name_fail);
            }
        }
    }

    /**
     * Receives the camera login and camera-side change outcomes. Each login failure shows its own
     * message and logs the camera out, releasing the session this screen opened.
     */
    private EmptyMessageHandler callback = new EmptyMessageHandler() {

        @Override
        public void onLoginFail(Message msg) {
            hideProgress(R.string.s_login_fail);
            AppContext.currentCamera.logout();
        }

        @Override
        public void onLoginUserOrPwdError(Message msg) {
            hideProgress(R.string.s_err_userorpwd);
            AppContext.currentCamera.logout();
        }

        @Override
        public void onLoginTimeout(Message msg) {
            hideProgress(R.string.s_login_timeout);
            AppContext.currentCamera.logout();
        }

        @Override
        public void onLoginRefused(Message msg) {
            hideProgress(R.string.s_err_login_refused);
            AppContext.currentCamera.logout();
        }

        @Override
        public void onLoginCameraOffline(Message msg) {
            hideProgress(R.string.s_camera_outline);
            AppContext.currentCamera.logout();
        }

        @Override
        public void onLoginExceedMaxUser(Message msg) {
            hideProgress(R.string.s_exceed_max_user);
            AppContext.currentCamera.logout();
        }

        // Continues only for a live handle (above 0) and an admin role. A non-admin gets the
        // permission error instead of a change attempt, and no live handle a login failure. The
        // handle is released when the flow does not go on.
        @Override
        public void onLoginSuccess(Message msg) {
            if (inProgress) {
                if (AppContext.currentCamera.getHandle() > 0) {
                    if (AppContext.currentCamera.getUserRole() == UserRole.ADMIN) {
                        showProgress(R.string.s_account_changing);
                        String newUsername = usernameEdit.getText().toString().trim();
                        String newPwd = confirmEdit.getText().toString().trim();

                        AppContext.executor.execute(new ChangeAccountTask(AppContext.currentCamera, handler,
                                newUsername, newPwd));
                    } else {
                        hideProgress(R.string.fs_setup_permission_err);
                        AppContext.currentCamera.logout();
                    }

                } else {
                    hideProgress(R.string.s_login_fail);
                }
            } else {
                AppContext.currentCamera.logout();
            }
        }

        @Override
        public void onLoginNoPermission(Message msg) {
            hideProgress(R.string.bdc_no_permission);
            AppContext.currentCamera.logout();
        }

        // 摄像机上修改成功后，更新云端的用户名和密码
        @Override
        public void onChangeUsernameAndPwdTogetherSuccess(Message msg) {
            if (inProgress) {
                showProgress(R.string.s_add_device);
                new Thread(modifyRunnable).start();
            }
        }

        // 修改用户名和密码失败
        @Override
        public void onChangeUsernameAndPwdTogetherFail(Message msg) {
            LogUtil.warn("ModifyAccountActivity", "onChangeUsernameandPwdTogetherFail");
            hideProgress(R.string.s_modify_dev_name_fail);
        }

    };

    /**
     * Field initializers run in textual order, so callback already exists when this handler is
     * built.
     */
    private ActivityHandler handler = new ActivityHandler(callback, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifyaccountactivity);
        initViews();
    }

    /**
     * Sets up the title bar: the usual right button is hidden, and both the left button and the OK
     * button are routed to onClick.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.fs_username_password_title);
        findViewById(R.id.navigate_title).setSelected(true);
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.btn_navigate_rightok).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_navigate_rightok).setOnClickListener(this);

        usernameEdit = (EditText) findViewById(R.id.et_username);
        passwordStrength = (PasswordStrengthView) findViewById(R.id.et_password1);

        // The 12-character cap matches the upper bound of the password pattern in validateInputs.
        // Only the first field is capped.
        InputFilter[] filters = { new InputFilter.LengthFilter(12) };
        passwordStrength.editText.setFilters(filters);
        passwordStrength.setPasswordInfo(R.string.password_notice_ipc);

        passwordInput = (PassWordInput) findViewById(R.id.piv_pwd);
        confirmEdit = passwordInput.editText;
        confirmEdit.setHint(R.string.fs_username_password_confirm);
    }

    /**
     * Logs into the camera before anything is changed; the change itself starts from the
     * login-success callback.
     */
    private void submitLogin() {
        if (validateInputs()) {
            showProgress(R.string.fs_logining);
            AppContext.executor.execute(new LoginTask(AppContext.currentCamera, 1, handler));
        }
    }

    /**
     * Checks run in order, and only the first failure shows a toast and returns false. The
     * username must be 1 to 20 characters from letters, digits and _ - @ $ *. The password must
     * not be empty, must equal the confirmation, must be 6 to 12 characters from the allowed set,
     * and must not be weak.
     */
    private boolean validateInputs() {
        String username = usernameEdit.getText().toString().trim();
        String password1 = passwordStrength.editText.getText().toString().trim();
        String password2 = confirmEdit.getText().toString().trim();

        if (username.equals("")) {
            usernameEdit.requestFocus();
            ToastUtils.show(this, R.string.s_input_camera_username);
        } else if (!username.matches("[0-9a-zA-Z_\\-@$*]{1,20}")) {
            usernameEdit.requestFocus();
            ToastUtils.show(this, R.string.s_user_name_err);
        } else if (password1.equals("")) {
            passwordStrength.editText.requestFocus();
            ToastUtils.show(this, R.string.s_input_camera_password);
        } else if (!password1.equals(password2)) {
            passwordStrength.editText.requestFocus();
            ToastUtils.show(this, R.string.register_err_pwd_diffrent);
        } else if (!password1.matches("[0-9a-zA-Z~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]{6,12}")) {
            // Each pattern's lookaheads require the whole password to fall in a single class. For
            // example, "123456" is all digits and is rejected as weak, while "abc123" mixes two
            // classes and passes.
            ToastUtils.show(this, getResources().getString(R.string.pwd_format_err) + "\"");
        } else if (password1.matches("(?=[0-9]+$)(?=[^a-zA-Z]+$)(?=[^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")
                || password1.matches("(?=[^0-9]+$)(?=[a-zA-Z]+$)(?=[^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")
                || password1.matches("(?=[^0-9]+$)(?=[^a-zA-Z]+$)(?=[~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")) {
            ToastUtils.show(this, getResources().getString(R.string.s_cloud_pw_strength_weak));
        } else {
            return true;
        }
        return false;
    }

    /**
     * Finishes every activity recorded in AppContext.activityList, then starts MainActivity.
     */
    private void finishAllAndGoHome() {
        for (Activity activity : AppContext.activityList) {
            activity.finish();
        }

        ActivityNavigator.start(this, MainActivity.class, true);
    }

    /**
     * Sets the flag before showing the dialog. While it shows, Back does not close the dialog;
     * instead the current message is shown as a toast and the key is consumed, so an ongoing login
     * or change cannot be abandoned by Back.
     */
    private void showProgress(int msg) {
        inProgress = true;
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ToastUtils.showLong(ModifyAccountActivity.this, progressDialog.getMessage());
                        return true;
                    }
                    return false;
                }
            });
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Clears the flag, so late results are ignored. The key listener is replaced with one that
     * returns false so Back works again. A message of 0 just dismisses the dialog; any other value
     * shows it as a failure result.
     */
    private void hideProgress(int msg) {
        inProgress = false;
        if (progressDialog != null) {
            progressDialog.setOnKeyListener(null);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            if (msg != 0) {
                progressDialog.showResult(false, msg);
            } else {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The left button leaves to the home screen; OK starts validation and login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_navigate_left: {
            finishAllAndGoHome();
            break;
        }
        case R.id.btn_navigate_rightok: {
            submitLogin();
            break;
        }
        }
    }

    @Override
    protected void onStop() {
        // Any flow still running is dropped when the screen stops, and the user will have to start
        // again.
        super.onStop();
        // Ends the flow so late results from the login, change or cloud tasks are ignored, and
        // closes the dialog so the screen can be used again.
        hideProgress(0);
    }

    /**
     * Cancels any pending toast, then behaves like the left title button and does not return to
     * the previous screen.
     */
    @Override
    public void onBackPressed() {
        ToastUtils.cancel();
        finishAllAndGoHome();
    }

}
