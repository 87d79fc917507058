/*
 * Each instance fixes its step from RegisterState.step when it is constructed, inflates that
 * step's layout and registers itself with RegisterFragmentActivity. A click validates the step's
 * input, keeps it in RegisterState and runs request on AppContext.executor against the COM region;
 * the reply is posted to the main looper and handled by onReply. On step 0 success,
 * RegisterState.step becomes 1 and a new RegisterFragment replaces this one, reading the email and
 * password back from RegisterState. On step 1 success, the email is left in GlobalApp and the
 * activity finishes.
 */
package com.zendevo.cloudipc.view.subview.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.model.Region;
import com.zendevo.cloudipc.userwidget.EmailInput;
import com.zendevo.cloudipc.userwidget.PassWordInput;
import com.zendevo.cloudipc.util.ToastUtils;
import com.zendevo.cloudipc.utils.CryptoUtils;
import com.zendevo.cloudipc.view.subview.RegisterFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

// A step of the register flow. Step 0 takes the email and password and has the cloud mail a verify
// code; step 1 takes the code and registers the account, then returns to the login screen.
public class RegisterFragment extends Fragment implements View.OnClickListener {
    /**
     * Read once, at construction, so a later change to RegisterState.step does not change an
     * existing fragment. A fragment the system recreates reads whatever step is current then.
     */
    private final int step = RegisterState.step;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EmailInput emailInput;
    private PassWordInput passwordInput;
    private PassWordInput confirmInput;
    private EditText codeEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (step == 0) {
            view = inflater.inflate(R.layout.register_fragment, container, false);
            emailInput = (EmailInput) view.findViewById(R.id.ei_register_email);
            passwordInput = (PassWordInput) view.findViewById(R.id.pi_register_pwd);
            confirmInput = (PassWordInput) view.findViewById(R.id.pi_register_pwd_confirm);
            // Refills the email from RegisterState, so coming back to step 0 shows the address
            // typed before.
            emailInput.editText.setText(RegisterState.email);
            view.findViewById(R.id.btn_register_next).setOnClickListener(this);
        } else {
            view = inflater.inflate(R.layout.register_code_fragment, container, false);
            codeEdit = (EditText) view.findViewById(R.id.et_register_code);
            view.findViewById(R.id.btn_register_submit).setOnClickListener(this);
        }
        ((RegisterFragmentActivity) getActivity()).setFragment(this, step);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (step == 0) {
            String email = emailInput.editText.getText().toString().trim();
            String password = passwordInput.editText.getText().toString().trim();
            if (!email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
                ToastUtils.show(getActivity(), R.string.s_email_format_err);
            } else if (password.equals("")) {
                ToastUtils.show(getActivity(), R.string.login_input_pwd);
            } else if (!password.equals(confirmInput.editText.getText().toString().trim())) {
                ToastUtils.show(getActivity(), R.string.s_pwd_not_match);
            } else {
                RegisterState.email = email;
                RegisterState.password = password;
                request(email, password, null);
            }
        } else {
            // The code is not checked here. An empty one is sent as is, and any error comes back
            // in the reply.
            RegisterState.verifyCode = codeEdit.getText().toString().trim();
            request(RegisterState.email, RegisterState.password, RegisterState.verifyCode);
        }
    }

    // Step 0 asks for the verify code, step 1 registers; the reply comes back on the main thread.
    private void request(final String email, final String password, final String code) {
        AppContext.executor.submit(new Runnable() {
            @Override
            public void run() {
                // A null code, passed only by step 0, selects sendVerifyCode with the purpose
                // "register". Step 1 always passes a non-null string.
                final String reply = code == null ? CloudApi.sendVerifyCode(Region.COM, email, "register")
                        : CloudApi.register(Region.COM, email, password, code);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onReply(reply);
                    }
                });
            }
        });
    }

    private void onReply(String reply) {
        RegisterFragmentActivity activity = (RegisterFragmentActivity) getActivity();
        // The reply can arrive after the fragment has been detached. Then there is no activity and
        // the reply is dropped.
        if (activity == null) {
            return;
        }
        // Same rule as the reset screen: null or unparsable replies and non-empty errorCode values
        // are failures; {} and {"errorCode":""} succeed.
        String errorCode = null;
        try {
            errorCode = reply == null ? null : new JSONObject(reply).optString("errorCode", "");
        } catch (JSONException e) {
        }
        if (errorCode == null || !errorCode.equals("")) {
            // "020020" shows the account-exists message. Other errors show register-failed on step
            // 0 and the verify-code message on step 1.
            ToastUtils.show(activity, "020020".equals(errorCode) ? R.string.s_account_exists
                    : step == 0 ? R.string.s_register_fail : R.string.s_verify_code_err);
        } else if (step == 0) {
            // The step must be set before the new fragment is constructed, because its step field
            // is read at construction.
            RegisterState.step = 1;
            activity.replaceFragment(R.id.ll_registerfragmentactivity, new RegisterFragment());
        } else {
            // Entries for the login screen: this flag, the encrypted email under cacheusername,
            // and false under cacheremberpwd.
            GlobalApp.getInstance().put("is_from_register_to_login", true);
            GlobalApp.getInstance().put("cacheusername", CryptoUtils.encrypt(activity, RegisterState.email));
            GlobalApp.getInstance().put("cacheremberpwd", false);
            activity.finish();
        }
    }
}
