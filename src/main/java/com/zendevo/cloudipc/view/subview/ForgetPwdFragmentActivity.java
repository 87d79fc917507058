/*
 * Two buttons share one onClick. Get code checks the email's form and asks the cloud to mail a
 * verify code. Submit checks that the code and new password are filled and asks the cloud to reset
 * the password. Both requests run on AppContext.executor: first the cloud is asked which zone
 * holds the email, then that zone's API is called. The raw reply is posted to the main looper,
 * where onReply turns it into a toast or, after a reset, leaves the email for the login screen and
 * finishes.
 */
package com.zendevo.cloudipc.view.subview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.base.BaseFragmentActivity;
import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.model.Region;
import com.zendevo.cloudipc.userwidget.EmailInput;
import com.zendevo.cloudipc.userwidget.PassWordInput;
import com.zendevo.cloudipc.util.ToastUtils;
import com.zendevo.cloudipc.utils.CryptoUtils;

import org.json.JSONException;
import org.json.JSONObject;

// Resets the account's password with a verify code the cloud mails, then returns to the login screen.
public class ForgetPwdFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Bound to the main looper so that onReply, posted from the executor thread, runs where views
     * and toasts may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EmailInput emailInput;
    private EditText codeEdit;
    private PassWordInput passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpwdactivity);
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_rightok).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        emailInput = (EmailInput) findViewById(R.id.ei_forget_email);
        codeEdit = (EditText) findViewById(R.id.et_forget_code);
        passwordInput = (PassWordInput) findViewById(R.id.pi_forget_newpwd);
        findViewById(R.id.btn_forget_getcode).setOnClickListener(this);
        findViewById(R.id.btn_forget_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three fields are read for every button, even Back. Trimming means a password of only
        // spaces counts as empty.
        final String email = emailInput.editText.getText().toString().trim();
        final String password = passwordInput.editText.getText().toString().trim();
        final String code = codeEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                finish();
                return;
            case R.id.btn_forget_getcode:
                // For example "a.b+c@mail-x.co.uk" passes, while "ann@host" fails because the part
                // after @ needs at least one dot-separated suffix.
                if (!email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
                    ToastUtils.show(this, R.string.s_email_format_err);
                    return;
                }
                break;
            case R.id.btn_forget_submit:
                if (code.equals("") || password.equals("")) {
                    // The code is checked first, so when both fields are empty the verify-code
                    // message is shown.
                    ToastUtils.show(this, code.equals("") ? R.string.s_verify_code_err : R.string.login_input_pwd);
                    return;
                }
                break;
            default:
                return;
        }
        // Back and unknown views returned above, so only the two request buttons get here; the
        // flag is final so the runnables and onReply know which request was made.
        final boolean submit = v.getId() == R.id.btn_forget_submit;
        AppContext.executor.submit(new Runnable() {
            @Override
            public void run() {
                // the request goes to the account's zone
                Region region = Region.COM;
                // Any failure in the zone lookup or its JSON, such as a reply without a data
                // object, leaves the region at COM. A missing zone key gives optString's empty
                // string to Region.parse.
                try {
                    String zone = CloudApi.queryZone(email);
                    region = Region.parse(new JSONObject(zone).getJSONObject("data").optString("zone"));
                } catch (Exception e) {
                }
                // The verify code is asked for with the purpose "reset"; RegisterFragment asks the
                // same way with "register".
                final String reply = submit ? CloudApi.resetPassword(region, email, password, code)
                        : CloudApi.sendVerifyCode(region, email, "reset");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onReply(reply, email, submit);
                    }
                });
            }
        });
    }

    /**
     * A reply counts as success only when it is JSON whose errorCode is absent or empty. A null
     * reply or unparsable JSON leaves errorCode null, and any non-empty code is an error. So {}
     * and {"errorCode":""} succeed, and {"errorCode":"020010"} shows the account-not-exists
     * message.
     */
    private void onReply(String reply, String email, boolean submit) {
        String errorCode = null;
        try {
            errorCode = reply == null ? null : new JSONObject(reply).optString("errorCode", "");
        } catch (JSONException e) {
        }
        if (errorCode == null || !errorCode.equals("")) {
            // Other errors show the verify-code message after Submit and the login-failed message
            // after Get code.
            ToastUtils.show(this, "020010".equals(errorCode) ? R.string.s_account_not_exists
                    : submit ? R.string.s_verify_code_err : R.string.s_login_fail);
        } else if (!submit) {
            // A successful Get code only confirms with a toast; the screen stays open for the code
            // and new password.
            ToastUtils.show(this, R.string.s_verify_code_sent);
        } else {
            // After a reset, three GlobalApp entries are left for the login screen: this flag, the
            // email encrypted with CryptoUtils under cacheusername, and false under
            // cacheremberpwd.
            GlobalApp.getInstance().put("is_from_forget_pwd_to_login", true);
            GlobalApp.getInstance().put("cacheusername", CryptoUtils.encrypt(this, email));
            GlobalApp.getInstance().put("cacheremberpwd", false);
            finish();
        }
    }
}
