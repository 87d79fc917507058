/*
 * Runs the Dropbox authorization web page inside a ProgressWebView and pulls the authorization
 * code out of the finished page's HTML. When a page from the same host and scheme as
 * AppContext.cloudConfig.authUrl finishes loading, injected JavaScript passes the body HTML to
 * AuthCodeBridge.showSource. That method searches for one of two known markup layouts. If it finds
 * a code, it stores it in GlobalApp under Constants.DROPBOX_AUTH_CODE and returns to
 * DropboxSettingFragment, which reads and clears that entry. Load errors, the navigation button,
 * back presses with no history and a successful extraction all lead back to
 * DropboxSettingFragment.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.util.LogUtil;
import com.zendevo.cloudipc.util.CameraCapability;
import com.zendevo.cloudipc.userwidget.ProgressWebView;

/**
 * 摄像机对Dropbox的配置界面
 */
public class DropboxConfigFragment extends BaseFragment implements
		View.OnClickListener {

	/* 日志LOG标签 */
	private String logTag = "DropboxConfig";

	/**
	 * Stays null when the network check fails, so no page is ever loaded and the back key falls
	 * through to leaving the screen.
	 */
	private ProgressWebView webView = null;
	/**
	 * Set from the page HTML on the UI thread inside showSource. It keeps its last value across
	 * later page loads.
	 */
	private String authCode = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dropbox_config, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWebView();
	}

	/**
	 * 初始化WebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {

		// Hooks the activity's shared navigation bar, so the left button routes to onClick in this
		// fragment.
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);

		((TextView) getActivity().findViewById(R.id.navigate_title))
				.setText(R.string.dropbox_config);
		getActivity().findViewById(R.id.navigate_title).setSelected(true);

		// With no network, the page is never requested. Only the failure layout is shown.
		if (!CameraCapability.isNetworkAvailable(getActivity())) {
			// 网络不可用
			getActivity().findViewById(R.id.dropbox_config_load_failed)
					.setVisibility(View.VISIBLE);
		} else {

			webView = (ProgressWebView) getActivity().findViewById(
					R.id.my_dropbox_webview);
			if (webView != null) {
				// authUrl must be non-empty here. DropboxSettingFragment opens this screen only
				// when it is.
				webView.loadUrl(AppContext.cloudConfig.authUrl);

				ProgressWebView.WebClient webClient = new ProgressWebView.WebClient() {

					/**
					 * 开始加载时触发
					 */
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {

					}

					/**
					 * 加载结束时触发
					 */
					public void onPageFinished(WebView view, String url) {

						// Only pages on the auth host get scraped. The script calls the bridge
						// registered below as "local_obj" with the page's body HTML.
						if (isAuthPage(url)) {
							view.loadUrl("javascript:window.local_obj.showSource(document.body.innerHTML)");
						}
						super.onPageFinished(view, url);
						LogUtil.debug(logTag, "webview  onPageFinished--> ");
					}

					/**
					 * 加载页面资源时，每一个资源的开始都会触发该方法
					 */
					public void onLoadResource(WebView view, String url) {

					}

					/**
					 * 访问错误时触发
					 */
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {

						// On any load error the WebView is hidden and stopped, and the failure
						// layout takes its place, so a half-loaded page is never left visible.
						super.onReceivedError(view, errorCode, description,
								failingUrl);
						// 加载页面出错时，隐藏WebView，显示提示页面
						webView.setVisibility(View.GONE);

						view.stopLoading();
						view.removeAllViews();
						getActivity().findViewById(R.id.dropbox_config_load_failed)
								.setVisibility(View.VISIBLE);
					}
				};

				// JavaScript must be enabled and the bridge name must match the "local_obj" used
				// by the injected script, or showSource is never called.
				webView.clearHistory();
				webView.clearCache(true);
				webView.setMyWebViewClient(webClient);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.addJavascriptInterface(new AuthCodeBridge(),
						"local_obj");

				// Invoked by ProgressWebView when there is no history left to go back through. It
				// returns to the Dropbox settings screen.
				webView.setCannotGoBack(new ProgressWebView.CannotGoBackListener() {

					@Override
					public void onCannotGoBack() {
						FragmentTransaction transaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						backTo(transaction,
								R.id.ll_mycameradetailfragmentactivity,
								new DropboxSettingFragment());
					}
				});
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view must be focusable and focused to receive back key events through the
		// listener below.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();

		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					// Back first steps through the WebView history and leaves the screen only when
					// there is none, or no page was opened for want of a network.
					if (webView != null && webView.canGoBack()) {
						webView.goBack();
						return true;
					} else {
						FragmentTransaction transaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						backTo(transaction,
								R.id.ll_mycameradetailfragmentactivity,
								new DropboxSettingFragment());
						return true;
					}
				}
				return false;

			}

		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_navigate_left:
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			backTo(transaction,
					R.id.ll_mycameradetailfragmentactivity,
					new DropboxSettingFragment());
			break;
		}
	}

	/** 判断页面是否与授权地址同源 */
	private boolean isAuthPage(String url) {
		// A missing URL or a missing config counts as "not the auth page", so no scraping happens.
		if (url == null || AppContext.cloudConfig == null
				|| AppContext.cloudConfig.authUrl == null) {
			return false;
		}
		Uri authUri = Uri.parse(AppContext.cloudConfig.authUrl);
		Uri pageUri = Uri.parse(url);
		// Only host and scheme are compared, ignoring case and path. A page on the same host over
		// https matches an https authUrl; the same host over http does not.
		return authUri.getHost() != null
				&& authUri.getHost().equalsIgnoreCase(pageUri.getHost())
				&& authUri.getScheme() != null
				&& authUri.getScheme().equalsIgnoreCase(pageUri.getScheme());
	}

	/** 从授权页面的HTML中取出授权码 */
	class AuthCodeBridge {
		/**
		 * Called by the injected script, which runs on a WebView background thread. The work is
		 * posted back to the view's thread, where getUrl and fragment calls are made.
		 */
		@JavascriptInterface
		public void showSource(final String html) {

			webView.post(new Runnable() {

				@Override
				public void run() {
					// Checks the current URL again, since the WebView may have navigated away from
					// the auth host before this runnable runs.
					if (html == null || !isAuthPage(webView.getUrl())) {
						return;
					}
					// There are two page layouts. The code is the text between the end of the
					// prefix and the start of the suffix, so data-token="ABC" followed by the
					// readonly suffix gives ABC. A page with neither layout gives no code.
					if (html.contains("<div id=\"auth-code\"><input type=\"text\" data-token=\"")
							&& html.contains("\" readonly=\"readonly\" class=\"auth-box\" spellcheck=\"false\"></div>")) {
						authCode = html.substring(
								html.indexOf("<div id=\"auth-code\"><input type=\"text\" data-token=\"")
										+ "<div id=\"auth-code\"><input type=\"text\" data-token=\""
												.length(),
								html.indexOf("\" readonly=\"readonly\" class=\"auth-box\" spellcheck=\"false\"></div>"));

					} else if (html.contains("<div id=\"auth-code\"><input type=\"text\" class=\"auth-box\" value=\"")
							&& html.contains("\" id=\"auth-code-input\"></div>")) {
						authCode = html.substring(
								html.indexOf("<div id=\"auth-code\"><input type=\"text\" class=\"auth-box\" value=\"")
										+ "<div id=\"auth-code\"><input type=\"text\" class=\"auth-box\" value=\""
												.length(),
								html.indexOf("\" id=\"auth-code-input\"></div>"));
					}

					// A non-empty code is handed off through GlobalApp. The back transaction runs
					// on the UI thread only while the fragment is still attached to an activity.
					if (authCode != null && !TextUtils.isEmpty(authCode)
							&& getActivity() != null) {

						GlobalApp.getInstance().put(
								Constants.DROPBOX_AUTH_CODE, authCode);
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								FragmentTransaction transaction = getActivity()
										.getSupportFragmentManager()
										.beginTransaction();
								backTo(transaction,
										R.id.ll_mycameradetailfragmentactivity,
										new DropboxSettingFragment());
							}
						});
					}
				}
			});
		}
	}
}
