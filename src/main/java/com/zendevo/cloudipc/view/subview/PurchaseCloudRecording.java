/*
 * Shows a web purchase page for the current camera in a WebView and turns special navigations into
 * app actions: one kind of URL closes the screen, and a URL carrying grantId starts activation of
 * cloud recording and/or push. activateRecording stores the parsed server info on
 * AppContext.currentCamera and sets hasCloudRequest/hasPushRequest. If the camera's login state
 * already counts as active, it submits CloudActivateTask and/or WifiConfigTask at once. Otherwise
 * it starts a LoginTask, and callback.onLoginSuccess submits the same tasks later. All task and
 * login results come back through RecordingHandler, which reads the two flags to decide which
 * results show a toast and close the screen.
 */
package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.extend.LoginTask;
import com.zendevo.cloudipc.handler.EmptyMessageHandler;
import com.zendevo.cloudipc.handler.HandlerCallback;
import com.zendevo.cloudipc.handler.SafeHandler;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CloudServerInfo;
import com.zendevo.cloudipc.task.CloudActivateTask;
import com.zendevo.cloudipc.task.WifiConfigTask;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.ToastUtils;
import com.zendevo.cloudipc.web.UrlBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 进入云录像购买页面
 */
public class PurchaseCloudRecording extends BaseActivity {
	private WebView webView;
	/**
	 * Query parameters of the most recent intercepted grantId URL; the whole map is replaced on
	 * each such URL.
	 */
	private Map<String, String> params;
	private LoadingDialog loadingDialog = null;
	/**
	 * Set by activateRecording only when grantId, streamId and userTag are all non-empty. It is
	 * read by the login callback and by RecordingHandler, and only onDestroy sets it back to
	 * false.
	 */
	private boolean hasCloudRequest = false;
	/**
	 * Set by activateRecording when grantIdpush is non-empty. It is read in the same places as
	 * hasCloudRequest and is reset only in onDestroy.
	 */
	private boolean hasPushRequest = false;
	/**
	 * Handed to RecordingHandler's superclass, which receives each message after
	 * RecordingHandler's own switch has run.
	 */
	private EmptyMessageHandler callback = new EmptyMessageHandler() {

		@Override
		public void onLoginSuccess(Message msg) {
			// Repeats the task submission of activateRecording's already-active branch, so
			// activation continues once the login started by startLogin succeeds.
			if (AppContext.currentCamera != null) {
				showLoading(R.string.activing_cloud_record);
				if (hasCloudRequest) {
					AppContext.executor.submit(new CloudActivateTask(PurchaseCloudRecording.this, messageHandler,
							AppContext.currentCamera));
				}
				if (hasPushRequest) {
					AppContext.executor.submit(new WifiConfigTask(PurchaseCloudRecording.this,
							messageHandler, AppContext.currentCamera));
				}
			}

		}

		@Override
		public void onLoginUserOrPwdError(Message msg) {
			// Every login failure logs the camera out and leaves the screen open; only some of
			// these failures show a toast.
			AppContext.currentCamera.logout();
			ToastUtils.show(PurchaseCloudRecording.this, R.string.s_err_userorpwd);
		}

		@Override
		public void onLoginExceedMaxUser(Message msg) {
			AppContext.currentCamera.logout();
			ToastUtils.show(PurchaseCloudRecording.this, R.string.s_exceed_max_user);
		}

		@Override
		public void onLoginCameraOffline(Message msg) {
			AppContext.currentCamera.logout();
		
		}

		@Override
		public void onLoginUidError(Message msg) {
			AppContext.currentCamera.logout();
		}

		@Override
		public void onLoginRefused(Message msg) {
			AppContext.currentCamera.logout();
		}

		@Override
		public void onLoginTimeout(Message msg) {
			AppContext.currentCamera.logout();
			ToastUtils.show(PurchaseCloudRecording.this, R.string.s_login_timeout);
		}

		@Override
		public void onLoginFail(Message msg) {
			AppContext.currentCamera.logout();
			ToastUtils.show(PurchaseCloudRecording.this, R.string.s_login_fail);
		}

		@Override
		public void onActivateSuccess(Message msg) {
			// Passing 0 makes updateLoading dismiss the dialog rather than set a progress value.
			updateLoading(0);
			ToastUtils.show(PurchaseCloudRecording.this, R.string.activing_succ);
			finish();
		}

		@Override
		public void onActivateFail(Message msg) {
			updateLoading(0);
			ToastUtils.show(PurchaseCloudRecording.this, R.string.activing_fail);
			finish();
		}

	};
	/**
	 * Built during field initialisation, so callback has to be declared above this line; if the
	 * order were reversed, a null callback would be passed in.
	 */
	private RecordingHandler messageHandler = new RecordingHandler(callback, this);

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_main);
		webView = (WebView) findViewById(R.id.webview);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		WebSettings webSettings = webView.getSettings();
		// JavaScript stays on only until onDestroy, which switches it off again.
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The markers are matched anywhere in the URL, query included. A URL containing
				// both "onbackapp" and "grantId" only closes the screen.
				if (url.contains("onbackapp")) {
					closeFromApp();
				} else if (url.contains("grantId")) {
					// The query is everything after the first "?". If the URL has no "?", indexOf
					// returns -1 and the whole URL is parsed. Example:
					// "...?streamId=7&grantId=g1&userTag=u" gives {streamId=7, grantId=g1,
					// userTag=u}. Pairs with no "=" or an empty value are dropped, a value
					// containing "=" keeps only its text before that "=", and nothing is
					// URL-decoded.
					int startIndex = url.indexOf("?");
					String query = url.substring(startIndex + 1, url.length());
					String[] pairs = query.split("&");
					PurchaseCloudRecording.this.params = new HashMap<String, String>();
					for (int i = 0; i < pairs.length; i++) {
						String[] values = pairs[i].split("=");
						if (values.length > 1) {
							PurchaseCloudRecording.this.params.put(values[0], values[1]);
						}
					}
					// A missing key gives null, and activateRecording treats null the same as an
					// empty string.
					String streamId = PurchaseCloudRecording.this.params.get("streamId");
					String grantId = PurchaseCloudRecording.this.params.get("grantId");
					String userTag = PurchaseCloudRecording.this.params.get("userTag");
					String grantIdpush = PurchaseCloudRecording.this.params.get("grantIdpush");
					activateRecording(streamId, grantId, userTag, grantIdpush);
				} else {
					// Any other URL is loaded in this same WebView. Returning true for every URL
					// means the WebView never handles a navigation by itself.
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				// Any load error shows its description and closes the screen.
				ToastUtils.show(PurchaseCloudRecording.this, description);
				finish();
			};
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// At 100 the bar is set to GONE. Only an INVISIBLE bar is made visible again, so
				// after the first full load a GONE bar stays hidden for later pages.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (View.INVISIBLE == progressBar.getVisibility()) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(progress);
				}
				super.onProgressChanged(view, progress);
			}
		});
		
		webView.setOnKeyListener(new View.OnKeyListener() {  
	           @Override  
	           public boolean onKey(View v, int keyCode, KeyEvent event) {  
	                // Back is consumed only while the WebView has history to go back to. Otherwise
	                // false lets the activity handle it.
	                if ((keyCode == KeyEvent.KEYCODE_BACK)&&event.getAction() == KeyEvent.ACTION_DOWN){  
	               	 if(webView.canGoBack()){   
	               		webView.goBack(); //goBack()表示返回WebView的上一页面   
	               		 return true; 
	               	 } 	                   
	               }  
	               return false;  
	           }  
	       });  

		// With no current camera, no page is loaded.
		if (AppContext.currentCamera != null) {
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// The message page is used only when the extra "system_message" equals 1. Any
				// other value, or no extras at all, loads the purchase page with the account token
				// and device type.
				int from = extras.getInt("system_message", 0);
				if (1 == from) {
					webView.loadUrl(UrlBuilder.buildMessageUrl(AppContext.currentCamera.getDeviceId(),
							AppContext.currentCamera.getStreamId()));
				} else {
					webView.loadUrl(UrlBuilder.buildPurchaseUrl(AppContext.currentCamera.getDeviceId(),
							AppContext.currentCamera.getStreamId(), AccountManager.getInstance().getToken(), AppContext.currentCamera
									.getDeviceType()));
				}
			} else {
				webView.loadUrl(UrlBuilder.buildPurchaseUrl(AppContext.currentCamera.getDeviceId(),
						AppContext.currentCamera.getStreamId(), AccountManager.getInstance().getToken(), AppContext.currentCamera
								.getDeviceType()));
			}
		}
	}

	/**
	 * 显示loading
	 * 
	 * @param msgId
	 *            提示消息ID
	 */
	private void showLoading(int msgId) {
		// One dialog is created lazily and reused for every later call.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, false);
		}
		loadingDialog.setMessage(msgId);
		loadingDialog.show();
	}

	/**
	 * 更新进度loading
	 * 
	 * @param progress
	 */
	private void updateLoading(int progress) {
		if (loadingDialog != null) {
			// 0 means close the dialog, not a progress of zero.
			if (progress == 0) {
				loadingDialog.dismiss();
			} else {
				loadingDialog.updateProgress(false, progress);
			}
		}
	}

	/**
	 * 返回App、关闭activity
	 */
	public void closeFromApp() {
		finish();
	}

	/**
	 * 激活云录像和推送服务
	 */
	public void activateRecording(String streamId, String grantId, String userTag,
			String grantIdpush) {
		// When all four values are empty, success is reported and the screen closes without
		// running any task.
		if (AppContext.currentCamera != null) {
			// 参数全为空
			if (TextUtils.isEmpty(grantId) && TextUtils.isEmpty(streamId)
					&& TextUtils.isEmpty(userTag) && TextUtils.isEmpty(grantIdpush)) {
				ToastUtils.show(this, R.string.activing_succ);
				finish();
			} else {
				// 缓存云存储服务器地址信息
				if (!TextUtils.isEmpty(grantId) && !TextUtils.isEmpty(streamId)
						&& !TextUtils.isEmpty(userTag)) {
					hasCloudRequest = true;
					CloudServerInfo cloudInfo = new CloudServerInfo(grantId, userTag);
					cloudInfo.setHost(Constants.CLOUD_SERVER_HOST);
					AppContext.currentCamera.setCloudServer(cloudInfo);
					AppContext.currentCamera.setStreamId(streamId);
				}
				// 推送服务
				if (!TextUtils.isEmpty(grantIdpush)) {
					hasPushRequest = true;
					CloudServerInfo pushInfo = new CloudServerInfo(grantIdpush, "");
					pushInfo.setHost(Constants.CLOUD_SERVER_HOST);
					AppContext.currentCamera.setPushServer(pushInfo);
				}
				// When the login state counts as active, tasks are submitted directly. Otherwise
				// login runs first and onLoginSuccess submits them.
				if (hasActiveCloudPlan()) {
					// 激活
					showLoading(R.string.activing_cloud_record);
					if (hasCloudRequest) {
						AppContext.executor.submit(new CloudActivateTask(this, messageHandler, AppContext.currentCamera));
					}
					if (hasPushRequest) {
						AppContext.executor.submit(new WifiConfigTask(this, messageHandler,
								AppContext.currentCamera));
					}
				} else {
					startLogin();
				}
			}
		}
	}

	private void startLogin() {
		if (AppContext.currentCamera != null) {
			// Login results are posted to messageHandler and reach callback.
			new LoginTask(AppContext.currentCamera, 1, this.messageHandler).start();
		}
	}

	private boolean hasActiveCloudPlan() {
		if (AppContext.currentCamera != null) {
			int plan = AppContext.currentCamera.getLoginState();
			// Only login states 2 and 4 count as active; every other state, or no camera at all,
			// returns false.
			if ((plan == 2) || (plan == 4)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both flags are cleared before the cookie wipe. CookieManager is shared by the whole app,
		// so this removes the cookies of every WebView in the app, not only this one.
		hasCloudRequest = false;
		hasPushRequest = false;
		CookieSyncManager.createInstance(this);  
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie(); 
		CookieSyncManager.getInstance().sync(); 
		//通过WebView加载网页，并保存缓存到本地的问题  
		if (webView != null) {
			// Detaching both clients stops page callbacks from reaching the closing activity.
			// clearCache(true) also deletes the disk cache.
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.getSettings().setJavaScriptEnabled(false);
			webView.clearCache(true);
		}
	}

	/**
	 * Keeps only a weak reference to the activity, so pending messages do not keep it alive. Once
	 * the activity has been collected, messages are dropped before the superclass sees them.
	 */
	private static class RecordingHandler extends SafeHandler {
		private WeakReference<PurchaseCloudRecording> activityRef;

		public RecordingHandler(HandlerCallback callback, PurchaseCloudRecording activity) {
			super(callback);
			activityRef = new WeakReference<PurchaseCloudRecording>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PurchaseCloudRecording activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			
			case 1166:
				// These two codes close the screen only when push was the only request. When a
				// cloud request was also made, the screen stays open for another result to close
				// it.
				if (!activity.hasCloudRequest && activity.hasPushRequest) {
					ToastUtils.show(activity, R.string.activing_succ);
					activity.finish();
				}
				break;
			case 1167:
				if (!activity.hasCloudRequest && activity.hasPushRequest) {
					ToastUtils.show(activity, R.string.activing_fail);
					activity.finish();
				}
				break;
			// These three codes all get the same login-failure toast and close the screen.
			case 1244:
			case 1248:
			case 1256:
				ToastUtils.show(activity, R.string.s_login_fail);
				activity.finish();
				break;
			case 1392:
				ToastUtils.show(activity, R.string.permission_grantid_not_exists);
				activity.finish();
				break;
			case 1393:
				ToastUtils.show(activity, R.string.permission_grantid_not_match);
				activity.finish();
				break;
			case 1394:
				ToastUtils.show(activity, R.string.permission_grantid_cannot_active);
				activity.finish();
				break;
			case 1828:
				ToastUtils.show(activity, R.string.activing_succ);
				activity.finish();
				break;
			case 1829:
				ToastUtils.show(activity, R.string.activing_fail);
				activity.finish();
				break;
			default:
				break;
			}
			// The superclass still receives every message, so callback can act on the same message
			// after the switch, including after finish().
			super.handleMessage(msg);
		}
	}

}
