/*
 * Shows the about screen: the installed version, the signed-in account name, and rows that open
 * detail pages, the store listing, a purchase page, a logout popup and an update check.
 * onActivityCreated makes the AboutHandler and then wires each row to onClick, which is the single
 * dispatcher for the rows and for the popup's views. An update check runs UpdateCheckTask on
 * AppContext.executor, and its reply comes back through AboutHandler, which calls onUpdateChecked
 * or onUpdateCheckFailed to close the loading dialog and hide the new-version mark. Logout clears
 * shared state in AccountManager, CameraCapability and AppContext before it moves to the login
 * screen.
 */
package com.zendevo.cloudipc.view.subview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.task.UpdateCheckTask;
import com.zendevo.cloudipc.util.StorageUtil;
import com.zendevo.cloudipc.util.ToastUtils;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.data.VersionInfo;
import com.zendevo.cloudipc.util.ActivityNavigator;
import com.zendevo.cloudipc.utils.AppUtils;
import com.zendevo.cloudipc.utils.BrowserUtils;
import com.zendevo.cloudipc.util.CameraCapability;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.view.LoginActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 关于界面
 */
public class AboutFragment extends BaseFragment implements OnClickListener {
    final String tag = "About";
    private TextView accountText;

    private LoadingDialog loadingDialog;

    private AboutHandler aboutHandler;// 本类消息通信
    /**
     * Created by the first showLogoutPopup call and reused after that; it stays null until then,
     * which is why each dismiss in onClick checks it first.
     */
    private PopupWindow logoutPopup = null;
    private Button logoutButton;
    private Button cancelButton;
    private LinearLayout popupLayout;
    /**
     * Mark for a known newer version; initViews may show it, and each finished or failed update
     * check hides it again.
     */
    private ImageView updateSignal;

    public AboutFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.about, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Made before any click can happen, because the update-check branch of onClick passes this
        // handler to UpdateCheckTask.
        aboutHandler = new AboutHandler(this);
        initViews();
    }

    public void initViews() {
        // Views are looked up through the activity, so the layout inflated in onCreateView must
        // already be attached to the activity's hierarchy, which holds by the time
        // onActivityCreated runs.
        TextView versionTextView = (TextView) getActivity().findViewById(R.id.tv_currversion);
        versionTextView.setText("v" + StorageUtil.getVersionName(getActivity()));

        accountText = (TextView) getActivity().findViewById(R.id.tv_current_account);
        // 显示登录用户名
        String tmpUserName = AccountManager.getInstance().getUsername();
        // A null or empty stored name falls back to the failure text rather than leaving the label
        // blank.
        if (!TextUtils.isEmpty(tmpUserName)) {
            accountText.setText(AccountManager.getInstance().getUsername());
        } else {
            accountText.setText(getActivity().getString(R.string.about_current_account_fail));
        }

        // Each row goes to onClick, which tells them apart by view id.
        getActivity().findViewById(R.id.rl_app_setting).setOnClickListener(this);
        getActivity().findViewById(R.id.rl_tutorial).setOnClickListener(this);
        getActivity().findViewById(R.id.rl_buy_product).setOnClickListener(this);
        getActivity().findViewById(R.id.rl_rate_app).setOnClickListener(this);
        getActivity().findViewById(R.id.rl_help_feedback).setOnClickListener(this);
        getActivity().findViewById(R.id.rl_check_update).setOnClickListener(this);
        getActivity().findViewById(R.id.rl_logout).setOnClickListener(this);
        getActivity().findViewById(R.id.tv_app_lasted_version).setOnClickListener(this);
        getActivity().findViewById(R.id.rl_faq).setOnClickListener(this);
        getActivity().findViewById(R.id.openDebugMode).setOnClickListener(this);

        // 是否有新版本
        updateSignal = (ImageView) getActivity().findViewById(R.id.iv_check_update_signal);
        // Reads whatever version info an earlier check left in AppContext; no request is made
        // here. For example, a cached code of 12 against an installed 10 shows the mark, while 10
        // against 10 leaves it as the layout set it.
        VersionInfo versionInfo = AppContext.versionInfo;
        if (null != versionInfo) {
            int currentVersionCode = AppUtils.getVersionCode(getActivity());
            if (versionInfo.getVersionCode() > currentVersionCode) {
                updateSignal.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clears any toast still on screen before this click's action runs.
        ToastUtils.cancel();
        Map<String, Serializable> params = null;
        // The same switch serves the about rows and the logout popup's views, because
        // showLogoutPopup registers this fragment as their listener too.
        switch (v.getId()) {
            case R.id.rl_buy_product:
                openBuyProduct();
                break;

            case R.id.rl_faq:// 常见问题
                // Each detail branch starts AboutDetailFragmentActivity with only the
                // "tagfragment" value changed, and the slide transition is applied right after the
                // start.
                params = new HashMap<>();
                params.put("tagfragment", Constants.TAG_FAQ);
                ActivityNavigator.start(getActivity(), AboutDetailFragmentActivity.class, false, params);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            case R.id.tv_app_lasted_version:
                openAppStore();
                break;

            case R.id.rl_rate_app:
                rateApp();
                break;

            case R.id.rl_logout:
                showLogoutPopup();
                break;

            case R.id.btn_cancel:
                if (null != logoutPopup) {
                    logoutPopup.dismiss();
                }
                break;

            // The popup is closed before logout() finishes the activity.
            case R.id.btn_logout: {// 注销登陆用户
                if (null != logoutPopup) {
                    logoutPopup.dismiss();
                }
                logout();
                break;
            }

            case R.id.ll_popuwin:
                if (null != logoutPopup) {
                    logoutPopup.dismiss();
                }
                break;

            case R.id.rl_app_setting:// App设置
                params = new HashMap<>();
                params.put("tagfragment", Constants.TAG_APP_SETTING);
                ActivityNavigator.start(getActivity(), AboutDetailFragmentActivity.class, false, params);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            case R.id.rl_help_feedback:// 帮助与反馈
                params = new HashMap<>();
                params.put("tagfragment", Constants.TAG_HELP_FEEDBACK);
                ActivityNavigator.start(getActivity(), AboutDetailFragmentActivity.class, false, params);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            case R.id.rl_check_update:
                // A new dialog is made for each click and kept in loadingDialog so
                // dismissUpdateDialog can close it when AboutHandler delivers the result; the task
                // gets the handler, not the fragment.
                loadingDialog = new LoadingDialog(getActivity(), false);
                loadingDialog.show();
                AppContext.executor.execute(new UpdateCheckTask(aboutHandler));
                break;

            case R.id.openDebugMode: {
                // 多次点击后在调试模式与发布模式之间切换日志级别
                if (AppContext.debugMode) {
                    AppContext.debugMode = false;
                    FosSdkJNI.SetLogLevel(0);
                } else {
                    if (AppContext.debugClickCount == 7) {
                        AppContext.debugMode = true;
                        FosSdkJNI.SetLogLevel(7);
                        ToastUtils.show(getActivity(), "您正处于调试模式");
                        AppContext.debugClickCount++;
                    } else if (AppContext.debugClickCount > 8) {
                        AppContext.debugClickCount = 0;
                        ToastUtils.show(getActivity(), "您正处于发布模式");
                        FosSdkJNI.SetLogLevel(0);
                        AppContext.debugMode = false;
                    } else {
                        AppContext.debugClickCount++;
                    }
                }
            }
            break;
            default:
                break;

        }

    }

    /**
     * 启动Google Play，使用户评价App
     */
    private void rateApp() {
        Uri uri;
        // The page language comes from the locale's country: "CN" asks for Chinese, and any other
        // country asks for English.
        String country = getResources().getConfiguration().locale.getCountry();
        if (country.equals("CN")) {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + "&hl=zh-CN");
        } else {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + "&hl=en");
        }

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK opens the store page in its own task rather than on this
        // activity's back stack.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(goToMarket);
    }

    /**
     * 启动Goole Play，使用户在线更新App
     */
    private void openAppStore() {
        Uri uri;
        // The same store page as rateApp, without a language parameter.
        uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(goToMarket);
    }

    /**
     * 打开商品购买网页(亚马逊)
     */
    private void openBuyProduct() {
        BrowserUtils.openUrl(getActivity(), "http://www.amazon.com/gp/aw/s/ref=is_box_?k=examplecam");
    }

    /**
     * 注销用户登陆
     */
    private void logout() {
        // Shared state is cleared first and the login screen is started last, so that screen
        // starts only after this account's data in AccountManager, CameraCapability and
        // AppContext.cameraList has been cleared.
        AccountManager.getInstance().clearAccount(getActivity());

        CameraCapability.reset();
        CameraCapability.clear();
        // 清除所有设备列表缓存
        AppContext.cameraList.clear();

        // The null check lets logout go on when CameraCapability.manager was never set.
        if (CameraCapability.manager != null) {
            CameraCapability.manager.cancelAll();
        }

        // 跳转登陆界面
        Intent intent = new Intent();
        // The activity is finished after the login screen starts, so Back from login does not
        // return here.
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);

        // 关闭当前
        getActivity().finish();
    }

    private void showLogoutPopup() {
        // A fresh view is inflated on each call, while the PopupWindow is built only once, around
        // the first one.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.pw_logout, null, true);
        if (null == logoutPopup) {
            // Full-screen size, so the translucent background covers the page; the last argument
            // makes the popup focusable.
            logoutPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        }
        logoutPopup.setAnimationStyle(R.style.animFade); //设置popwindow动画
        logoutPopup.setOutsideTouchable(true); //点击外侧销毁
        logoutPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_tran));
        // Anchored on this page's view, whose window gives the popup its token.
        logoutPopup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);

        // These listeners lead back to onClick, where btn_logout logs out, and btn_cancel or a tap
        // on ll_popuwin only dismisses.
        popupLayout = (LinearLayout) popupView.findViewById(R.id.ll_popuwin);
        logoutButton = (Button) popupView.findViewById(R.id.btn_logout);
        cancelButton = (Button) popupView.findViewById(R.id.btn_cancel);

        popupLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Runs when AboutHandler gets the reply; it reads the result from AppContext.versionInfo, not
     * from the message. A code of 12 against an installed 10 opens the update page, 10 against 10
     * shows the up-to-date toast, and a null value shows nothing.
     */
    private void onUpdateChecked() {
        VersionInfo versionInfo = AppContext.versionInfo;
        if (versionInfo != null) {
            int currentVersionCode = AppUtils.getVersionCode(getActivity());
            if (versionInfo.getVersionCode() > currentVersionCode) {

                Map<String, Serializable> params = new HashMap<>();
                params.put("tagfragment", Constants.TAG_UPDATE);
                ActivityNavigator.start(getActivity(), AboutDetailFragmentActivity.class, false, params);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {// 当前是新版本
                ToastUtils.show(getActivity().getApplicationContext(), R.string.check_latest_version);
            }
        }
        // Runs on every path, including null version info, so the dialog closes and the mark is
        // hidden even when a newer version was found.
        dismissUpdateDialog();
        updateSignal.setVisibility(View.GONE);
    }

    private void onUpdateCheckFailed() {
        dismissUpdateDialog();
        updateSignal.setVisibility(View.GONE);
        ToastUtils.show(getActivity().getApplicationContext(), R.string.check_update_faild);
    }

    /**
     * Does nothing when no check was started, since only the update-check click sets
     * loadingDialog.
     */
    protected void dismissUpdateDialog() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 消息机制处理类
     *
     */
    private static class AboutHandler extends Handler {
        /**
         * Weak, so messages still queued after the fragment is gone do not keep it in memory;
         * handleMessage then drops them.
         */
        private WeakReference<AboutFragment> ref;

        AboutHandler(AboutFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AboutFragment aboutFragment = ref.get();
            if (aboutFragment == null) {
                return;
            }
            // In the failure groups, only messages whose arg1 is 36 reach onUpdateCheckFailed; the
            // others are ignored.
            switch (msg.what) {
                case 1248:
                case 1256:
                case 1263:
                case 1270:
                case 1325:
                    if (msg.arg1 == 36) {
                        aboutFragment.onUpdateCheckFailed();
                    }
                    break;

                // With any other arg1, the message carries text for the account label, and msg.obj
                // must be non-null because toString() is called on it. Empty text falls back to
                // the stored username, then to the failure string.
                case 1243:
                    if (msg.arg1 == 36) {
                        aboutFragment.onUpdateChecked();
                        break;
                    }

                    if (TextUtils.isEmpty(msg.obj.toString())) {
                        // 显示登录用户名
                        String tmpUserName = AccountManager.getInstance().getUsername();
                        if (!TextUtils.isEmpty(tmpUserName)) {
                            aboutFragment.accountText.setText(AccountManager.getInstance().getUsername());
                        } else {
                            aboutFragment.accountText.setText(aboutFragment.getActivity().getString(R.string.about_current_account_fail));
                        }
                    } else {
                        aboutFragment.accountText.setText(msg.obj.toString());
                    }

                    break;

                case 1244:
                case 1320:
                case 1321:
                case 1322:
                case 1323:
                    if (msg.arg1 == 36) {
                        aboutFragment.onUpdateCheckFailed();
                    }
                    break;
            }

        }
    }
}
