/*
 * Signs a user in to the cloud account service by email and password and then opens MainActivity.
 * doLogin checks the fields and saves them. It then starts a LoginRequestTask on a background
 * thread when the account's region is known, or a ZoneQueryTask first to find that region. Both
 * tasks report back through LoginHandler on the main thread: code 1243 hands the reply to
 * onLoginMessage, which either starts the login on the found region or stores the tokens via
 * saveLoginInfo. Every other code clears the account and shows an error toast. Credentials are
 * kept encrypted in preferences, and the current version code is saved so that LoadActivity skips
 * the guide from then on.
 */
package com.zendevo.cloudipc.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.util.StorageUtil;
import com.zendevo.cloudipc.util.ToastUtils;
import com.zendevo.cloudipc.data.LiveVideoLauncher;
import com.zendevo.cloudipc.extend.CameraListAdapter;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.Region;
import com.zendevo.cloudipc.task.CloudLoginTask;
import com.zendevo.cloudipc.task.LoginRequestTask;
import com.zendevo.cloudipc.task.ZoneQueryTask;
import com.zendevo.cloudipc.util.CameraCapability;
import com.zendevo.cloudipc.utils.CryptoUtils;
import com.zendevo.cloudipc.utils.PrefsUtils;
import com.zendevo.cloudipc.userwidget.EmailInput;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.userwidget.PassWordInput;
import com.zendevo.cloudipc.view.subview.ForgetPwdFragmentActivity;
import com.zendevo.cloudipc.view.subview.RegisterFragmentActivity;
import com.zendevo.cloudipc.view.subview.register.RegisterState;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A static nested class holding only a WeakReference to the activity, so queued login messages
     * do not keep a finished activity alive; a message arriving after the activity is collected is
     * dropped.
     */
    private static class LoginHandler extends Handler {
        private WeakReference<LoginActivity> activityRef;

        LoginHandler(LoginActivity activity) {
            activityRef = new WeakReference<LoginActivity>(activity);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final LoginActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Only 1243 carries a reply to process. Every other code, listed or not, clears the
            // stored account, resets CameraCapability, hides the loading dialog and shows a toast;
            // the groups differ only in the message text.
            switch (msg.what) {
                case 1240:
                    AccountManager.getInstance().clearAccount(activity);
                    CameraCapability.reset();
                    activity.hideLoadingDialog();
                    ToastUtils.show(activity, R.string.s_login_fail);
                    break;
                case 1243:
                    activity.onLoginMessage(msg);
                    break;
                case 1244:
                case 1248:
                case 1256:
                case 1270:
                    AccountManager.getInstance().clearAccount(activity);
                    CameraCapability.reset();
                    activity.hideLoadingDialog();
                    ToastUtils.show(activity, R.string.s_login_fail);
                    break;
                case 1300:
                case 1328:
                case 1329:
                    AccountManager.getInstance().clearAccount(activity);
                    CameraCapability.reset();
                    activity.hideLoadingDialog();
                    ToastUtils.show(activity,
                            R.string.foscloud_err_userorpwd);
                    break;
                case 1309:
                case 1331:
                    AccountManager.getInstance().clearAccount(activity);
                    CameraCapability.reset();
                    activity.hideLoadingDialog();
                    ToastUtils.show(activity,
                            R.string.s_account_not_activation);
                    break;
                case 1320:
                case 1321:
                    AccountManager.getInstance().clearAccount(activity);
                    CameraCapability.reset();
                    activity.hideLoadingDialog();
                    ToastUtils.show(activity, R.string.s_login_fail);
                    break;
                case 1390:
                    AccountManager.getInstance().clearAccount(activity);
                    CameraCapability.reset();
                    activity.hideLoadingDialog();
                    ToastUtils.show(activity, R.string.fs_system_upgrade);
                    break;
                default:
                    AccountManager.getInstance().clearAccount(activity);
                    CameraCapability.reset();
                    activity.hideLoadingDialog();
                    ToastUtils.show(activity, R.string.s_login_fail);
                    break;
            }
        }
    }

    private EmailInput emailInput = null;
    private PassWordInput passwordInput = null;
    private CheckedTextView rememberCheckBox = null;
    private Button loginButton = null;
    private Button registerButton = null;
    private Button forgetButton = null;
    private LinearLayout thirdPartyLayout;
    private LoadingDialog loadingDialog = null;
    private String email = "";
    private String password = "";
    private Thread loginThread = null;
    private LoginHandler loginHandler = new LoginHandler(this);
    private ThirdPartyLoginHelper loginHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.loginactivity);
        initViews();
        saveAppVersion();
        loginHelper = new ThirdPartyLoginHelper(this, loginHandler);
        loginHelper.setListener(new ThirdPartyLoginHelper.Callback() {
        });
    }

    private void onLoginMessage(Message msg) {
        // arg1 tells which reply msg.obj holds. Values 1 and 0 carry token data to save: 1 takes
        // the username from loginHelper, and 0 switches the account to the typed email. Value 16
        // is the ZoneQueryTask reply.
        switch (msg.arg1) {
            case 1:
                email = loginHelper.getUsername();
                saveLoginInfo(msg.obj);
                break;
            case 0:
                AccountManager.getInstance().switchAccount(email);
                saveLoginInfo(msg.obj);
                break;
            case 16:
                // zone query result: log in on the account's region
                try {
                    JSONObject jsonResults = (JSONObject) msg.obj;
                    JSONObject data = jsonResults.getJSONObject("data");

                    // A missing account is reported as 1300 and an account whose status is not 1
                    // as 1309. Both go through the handler so that the shared error path runs.
                    boolean exists = data.getBoolean("exists");
                    if (exists) {
                        int status = data.getInt("status");
                        if (status != 1) {
                            loginHandler.sendEmptyMessage(1309);
                        } else {
                            String zone = data.getString("zone");
                            Region region = Region.parse(zone);
                            // The region is stored on the account before the request starts, so a
                            // later doLogin, while it is still set, goes straight to
                            // LoginRequestTask without another zone query.
                            AccountManager.getInstance().setRegion(region);
                            LiveVideoLauncher.prepare(this);
                            CameraCapability.load(this, region);
                            // Uses the username set by doLogin and the password captured there;
                            // the thread is kept in loginThread so further taps are ignored until
                            // the attempt ends.
                            loginThread = new Thread(new LoginRequestTask(this, AccountManager.getInstance().getUsername(), password, region, loginHandler));
                            loginThread.start();
                        }
                    } else {
                        loginHandler.sendEmptyMessage(1300);
                    }
                } catch (JSONException e) {
                }
                break;
        }
    }

    private void saveLoginInfo(Object result) {
        // These are the defaults used when a field is absent or null: empty strings, betaStatus
        // "0" and expiresIn -1.
        String openId = "", accessToken = "", refreshToken = "", betaStatus = "0";
        int expiresIn = -1;
        try {
            JSONObject data = ((JSONObject) result).getJSONObject("data");
            if (!data.isNull("openId")) {
                openId = data.getString("openId");
            }

            if (!data.isNull("accessToken")) {
                accessToken = data.getString("accessToken");
            }

            if (!data.isNull("refreshToken")) {
                refreshToken = data.getString("refreshToken");
            }

            if (!data.isNull("expiresIn")) {
                expiresIn = data.getInt("expiresIn");
            }

            if (!data.isNull("betaStatus")) {
                betaStatus = data.getString("betaStatus");
            }

            AccountManager accountManager = AccountManager.getInstance();
            accountManager.setUsername(email);
            accountManager.setOpenId(openId);
            accountManager.setAccessToken(accessToken);
            accountManager.setRefreshToken(refreshToken);
            accountManager.setExpiresIn(expiresIn);
            accountManager.setLoggedIn(true);
            accountManager.setBetaStatus(betaStatus);
            // All fields, with loggedIn set to true, are in place before saveAccount persists
            // them. A JSONException skips this whole block, but the user binding and navigation
            // below still run.
            accountManager.saveAccount(this);
        } catch (JSONException e) {
        }

        LiveVideoLauncher.bindUser(this, email);
        // The cloud login runs on the shared executor while this activity moves on to
        // MainActivity.
        AppContext.executor.submit(new CloudLoginTask(this, null));
        gotoMain();
    }

    private void gotoMain() {
        // Hiding the dialog also clears loginThread before this activity finishes.
        hideLoadingDialog();
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CameraCapability.reset();
        rememberCheckBox.setText(getResources().getText(R.string.login_remberpwd));
        CameraListAdapter.needRefresh = true;
        // These flags are set by other screens. Reading them and then resetting them to false
        // makes each one act only once, so a later resume leaves the fields alone.
        Object registerFlag = GlobalApp.getInstance().get("is_from_register_to_login");
        Object forgetPwdFlag = GlobalApp.getInstance().get("is_from_forget_pwd_to_login");
        GlobalApp.getInstance().put("is_from_register_to_login", false);
        GlobalApp.getInstance().put("is_from_forget_pwd_to_login", false);
        boolean isFromRegisterToLogin = false;
        boolean isFromForgetPwdToLogin = false;
        if (registerFlag != null) {
            isFromRegisterToLogin = (Boolean) registerFlag;
        }

        if (forgetPwdFlag != null) {
            isFromForgetPwdToLogin = (Boolean) forgetPwdFlag;
        }

        // When coming back from registration or password reset, the cached username is shown
        // decrypted, the password field is cleared and the remember box follows the cached choice.
        if (isFromRegisterToLogin || isFromForgetPwdToLogin) {
            String cacheUserName = (String) GlobalApp.getInstance().get("cacheusername");
            emailInput.editText.setText(CryptoUtils.decrypt(cacheUserName));
            boolean cacheRemberPwd = (Boolean) GlobalApp.getInstance().get("cacheremberpwd");
            passwordInput.editText.setText("");
            if (cacheRemberPwd) {
                rememberCheckBox.setChecked(true);
            } else {
                rememberCheckBox.setChecked(false);
            }
        }
    }

    private void initViews() {
        emailInput = (EmailInput) findViewById(R.id.ei_username);
        passwordInput = (PassWordInput) findViewById(R.id.pi_pwd);
        rememberCheckBox = (CheckedTextView) findViewById(R.id.chk_rember);
        loginButton = (Button) findViewById(R.id.btn_login);
        registerButton = (Button) findViewById(R.id.btn_register);
        forgetButton = (Button) findViewById(R.id.btn_forget);
        thirdPartyLayout = (LinearLayout) findViewById(R.id.ll_login_third_party);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        rememberCheckBox.setOnClickListener(this);
        // The third-party login entries are hidden, so only the email form is offered.
        thirdPartyLayout.setVisibility(View.GONE);

        restoreCredentials();
    }

    private void restoreCredentials() {
        // Reads the same key names that saveCredentials writes; the password is restored only when
        // the remember flag was saved as true.
        String cloudUserName = PrefsUtils.get(this, "cloudusername", "");
        emailInput.editText.setText(CryptoUtils.decrypt(cloudUserName));
        boolean cloudRemberPwd = PrefsUtils.get(this, "cloudremberpwd", false);
        if (cloudRemberPwd) {
            String cloudPwd = PrefsUtils.get(this, "cloudpwd", "");
            passwordInput.editText.setText(CryptoUtils.decrypt(cloudPwd));
            rememberCheckBox.setChecked(true);
        } else {
            passwordInput.editText.setText("");
            rememberCheckBox.setChecked(false);
        }
    }

    private void saveAppVersion() {
        SharedPreferences sharedPreferences = getSharedPreferences("entrematicameraipc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // LoadActivity compares this value with the current version code, so once the login screen
        // has opened, the guide is not shown again for this version.
        editor.putInt("lastversion", StorageUtil.getVersionCode(this));
        editor.commit();
    }

    private void doLogin() {
        if (checkEmail() && checkPassword()) {
            // loginThread is non-null while a login request is pending, so repeated taps do not
            // start a second one. hideLoadingDialog and the dialog's dismiss listener reset it.
            if (loginThread == null) {
                showLoadingDialog(getString(R.string.fs_logining));
                // Credentials are saved from the fields before they are read into email and
                // password, so a failed login still remembers what was typed.
                saveCredentials();
                email = emailInput.editText.getText().toString().trim();
                password = passwordInput.editText.getText().toString().trim();
                AccountManager.getInstance().setUsername(email);
                LiveVideoLauncher.bindUser(this, email);
                Region region = AccountManager.getInstance().getRegion();
                // A known region lets the request start at once. Without one, ZoneQueryTask looks
                // the region up first, and its reply arrives in onLoginMessage with arg1 16.
                if (region != null) {
                    CameraCapability.load(getApplicationContext(), region);
                    loginThread = new Thread(new LoginRequestTask(this, email, password, region, loginHandler));
                    loginThread.start();
                } else {
                    new Thread(new ZoneQueryTask(this, email, loginHandler)).start();
                }
            }
        }
    }

    private boolean checkEmail() {
        String username = emailInput.editText.getText().toString().trim();
        if (username.equals("")) {
            emailInput.editText.requestFocus();
            ToastUtils.show(this, R.string.login_email_is_null);
            return false;
        } else {
            if (username.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"))
                return true;
            emailInput.editText.requestFocus();
            ToastUtils.show(this, R.string.s_email_format_err);
            return false;
        }
    }

    private boolean checkPassword() {
        boolean result = true;
        String pwd = passwordInput.editText.getText().toString().trim();
        // Only emptiness after trimming is checked; any other password is passed on.
        if (pwd.equals("")) {
            passwordInput.editText.requestFocus();
            ToastUtils.show(this, R.string.login_input_pwd);
            result = false;
        }
        return result;
    }

    private void showLoadingDialog(final String msg) {
        // The dialog is built once and reused; later calls only change its message and show it
        // again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, false);
            loadingDialog.setDismissListener(new LoadingDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    loginThread = null;
                }
            });
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    private void hideLoadingDialog() {
        // Cleared first so that doLogin accepts a new attempt even when the dialog was never
        // created.
        loginThread = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        Dialog handleDialog = null;
        // The Builder constructor that takes a theme exists only from API 11 (Honeycomb), so older
        // systems get the default theme.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            handleDialog = new AlertDialog.Builder(this, R.style.myDialog).create();
        } else {
            handleDialog = new AlertDialog.Builder(this).create();
        }
        final Dialog exitDialog = handleDialog;
        // The layout is set after show(), since an AlertDialog installs its own content when first
        // shown.
        exitDialog.show();
        Window window = exitDialog.getWindow();
        window.setContentView(R.layout.back_dialog);
        Button exitButton = (Button) window.findViewById(R.id.bt_delete_ok);
        Button cancleButton = (Button) window.findViewById(R.id.bt_delete_cancel);
        TextView tv = (TextView) window.findViewById(R.id.textview_content);
        tv.setText(R.string.s_exit_message);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the guide screen's dialog, confirming here only finishes this activity;
                // the process keeps running.
                finish();
                exitDialog.dismiss();
            }
        });
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        ToastUtils.cancel();
        switch (v.getId()) {
            case R.id.btn_login: {
                doLogin();
            }
            break;
            case R.id.btn_register: {
                // Registration state is held in static fields, so it is reset to step 0 and the
                // saved zone label is cleared, letting the registration screen start fresh.
                RegisterState.email = "";
                RegisterState.password = "";
                RegisterState.verifyCode = "";
                RegisterState.step = 0;
                String[] keys = {"register_btn_text_zone"};
                Object[] values = {""};
                PrefsUtils.put(this, keys, values);
                // 去注册界面
                Intent intent = new Intent();
                intent.setClass(this, RegisterFragmentActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.btn_forget: {
                // Marks the password reset flow as not coming from registration before it opens.
                PrefsUtils.put(this, new String[]{"is_from_register"}, new Object[]{false});
                // 去找回密码界面
                Intent intent = new Intent();
                intent.setClass(this, ForgetPwdFragmentActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.chk_rember:
                // A CheckedTextView does not toggle itself on click, so the checked state is
                // flipped here.
                rememberCheckBox.setChecked(!rememberCheckBox.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        // On leaving, the dialog is hidden, which clears loginThread, and the fields are saved for
        // the next restoreCredentials.
        hideLoadingDialog();
        saveCredentials();
        super.onStop();
    }

    private void saveCredentials() {
        // 保存用户名密码
        SharedPreferences settings = getSharedPreferences("entrematicameraipc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The username is stored encrypted on every call. The password is stored only when the box
        // is checked and is blanked otherwise, with cloudremberpwd recording the choice.
        editor.putString("cloudusername", CryptoUtils.encrypt(this, emailInput.editText.getText().toString().trim()));
        if (rememberCheckBox.isChecked()) {
            editor.putString("cloudpwd", CryptoUtils.encrypt(this, passwordInput.editText.getText().toString().trim()));
            editor.putBoolean("cloudremberpwd", true);
        } else {
            editor.putString("cloudpwd", "");
            editor.putBoolean("cloudremberpwd", false);
        }
        editor.commit();
    }
}
