/*
 * Adds one camera to the account and shows its progress. onCreate reads the launch extras, and
 * connectByType picks a route by add_device_type: log in at once, search the LAN for the uid, hand
 * the Wi-Fi setup to a helper, or move on to IPCamera_Wifi_Config. Each task and helper is given
 * the same ControlHandler. It passes named events to the listener and then switches on numeric
 * message codes to raise the progress or show the fail or success layout. The usual chain is
 * login, then device info at 40%, then DeviceLoginTask, then 1241 for success and 1622 two seconds
 * later to open MainActivity.
 */
package com.zendevo.cloudipc.view.subview.add;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.fos.sdk.FosDiscovery_Node;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.WifiConfig;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.base.BaseActivity2;
import com.zendevo.cloudipc.extend.CameraListAdapter;
import com.zendevo.cloudipc.extend.LoginTask;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.DeviceTypeMapper;
import com.zendevo.cloudipc.handler.EmptyMessageHandler;
import com.zendevo.cloudipc.handler.HandlerCallback;
import com.zendevo.cloudipc.handler.SafeHandler;
import com.zendevo.cloudipc.task.DeviceListLoader;
import com.zendevo.cloudipc.task.DeviceLoginTask;
import com.zendevo.cloudipc.task.GetDeviceInfoTask;
import com.zendevo.cloudipc.task.WifiConfigTask;
import com.zendevo.cloudipc.util.ActivityNavigator;
import com.zendevo.cloudipc.util.CameraCapability;
import com.zendevo.cloudipc.util.EthernetLoginHelper;
import com.zendevo.cloudipc.util.WifiLoginHelper;
import com.zendevo.cloudipc.util.ToastUtils;
import com.zendevo.cloudipc.view.LoginActivity;
import com.zendevo.cloudipc.view.MainActivity;
import com.zendevo.cloudipc.view.subview.add.service.EZLinkService;
import com.zendevo.cloudipc.view.subview.add.wlansearch.DiscoveryCallback;
import com.zendevo.cloudipc.view.subview.add.wlansearch.WlanDeviceSearcher;
import com.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Locale;

public class IPCCamera_Add_Control extends BaseActivity2 implements View.OnClickListener{

	/**
	 * Created in onCreate before initViews, because connectByType can pass it to helpers and tasks
	 * at once.
	 */
	private ControlHandler handler;

	private  String uid = "";
	/**
	 * Static, so it keeps its value across instances. It is set only for add types 5 to 8 and is
	 * passed to DeviceLoginTask. Types 0 to 3 pass on the value left from earlier, or the default
	 * 2.
	 */
	private  static int connectType = 2;
	private EthernetLoginHelper ethernetLogin;
	private WifiLoginHelper wifiLogin;
	private CameraInfo device = null;
	private boolean fromLan;
	private TextView progressText, progressDescribe;
	private ProgressBar progressBar;
	private LinearLayout failLayout, loadingLayout;
	private TextView failErrorText, successText;
	private ImageView animImage;
	
	/**
	 * Request code for the IPCamera_Add_ModifyAccount screen. onActivityResult acts on a RESULT_OK
	 * only when it carries this code.
	 */
	private final int requestCode = 1000;
	/**
	 * Set by addToList. Once true, code 1241 reports success without looking the MAC up in the
	 * device list.
	 */
	private boolean addedToList = false;
	private int addDeviceType;
	/**
	 * Static. It is set once login succeeds and cleared by connectByType, showError and
	 * showSuccess. onBackPressed ignores back while it is set.
	 */
	private static boolean busy;
	/**
	 * Non-null once a login has started, so startLogin refuses a second one. showError and
	 * onActivityResult clear it so that a retry is accepted.
	 */
	private LoginTask loginTask = null;
	private Intent launchIntent;            //Intent that launches this activity

	/**
	 * Set in onResume and cleared in onStop, by the back button and by the left navigation button.
	 * The delayed launch of the account screen checks it.
	 */
	private static boolean activityVisible;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipcamera_add_loading);
		// Keeps the screen on while the camera is being configured and logged in.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// listener is a field initialiser, so it is already built when onCreate runs.
		handler = new ControlHandler(listener,this);
		initViews();
	}

	private void initViews(){
		((TextView) findViewById(R.id.navigate_title)).setText(R.string.add_camera_title);
		findViewById(R.id.navigate_title).setSelected(true);
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		findViewById(R.id.btn_try_again).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		progressDescribe = (TextView) findViewById(R.id.add_progress_describe);
		progressText = (TextView)findViewById(R.id.tv_add_camera_progress);
		animImage = (ImageView)findViewById(R.id.ipcamera_add_anim);
		failLayout = (LinearLayout)findViewById(R.id.ll_add_faild);
		loadingLayout = (LinearLayout)findViewById(R.id.ll_add_loading) ;
		
		failErrorText = (TextView)findViewById(R.id.add_faild_error);
		
		successText = (TextView)findViewById(R.id.tv_add_success);
		progressBar = (ProgressBar)findViewById(R.id.pb_add_camera);

		animImage.setImageResource(R.anim.add_camera_progress);
		AnimationDrawable anim1 = (AnimationDrawable) animImage.getDrawable();
		anim1.start();

		// uid can be null if the extra is missing. Each branch of connectByType checks it with
		// TextUtils.isEmpty before use.
		launchIntent = getIntent();
		uid = launchIntent.getStringExtra("add_device_uid");
		addDeviceType = launchIntent.getIntExtra("add_device_type",0);
		fromLan = launchIntent.getBooleanExtra(Constants.QR_ADD_FLAG, false);
		// Runs inside onCreate, so every view field must be assigned above this line; showError
		// and updateProgress use them at once.
		connectByType(addDeviceType);
	}
	
	
	@Override
	protected void onResume(){
		activityVisible = true;
		super.onResume();
	}
	
	@Override
	protected void onStop(){
		// Stopping the helpers here ends any Wi-Fi configuration when the screen is no longer
		// visible. Clearing activityVisible cancels the delayed account prompt.
		super.onStop();
		activityVisible = false;
		if ( ethernetLogin != null)
			ethernetLogin.stopConfig();
		if ( wifiLogin != null )
			wifiLogin.stopConfig();
	}

	/**
	 * Starts adding the device in the way given by the add_device_type extra.
	 * @param type
	 */
	private void connectByType(int type){
		busy = false;
		// Without an active connected network nothing is started and the fail layout is shown.
		if ( isNetworkConnected() == false){
			showError(R.string.add_camera_no_net_tip);
			return;	
		}
		
		switch (type) {
		// A node for the uid in the discovery cache gives a direct login to its address. With no
		// node, the Wi-Fi details from the extras are used. An empty uid does nothing and leaves
		// the loading view up.
		case 1: // UID
			if( !TextUtils.isEmpty(uid)){
				device = new CameraInfo();
				device.setUid(uid);
				device.setUserName("admin");
				device.setPassword("");
				
				FosDiscovery_Node node = CameraCapability.findNode(uid);
				if( node != null ){
					device.setDeviceType( DeviceTypeMapper.toDeviceType(node.type));
					device.setMac(node.mac);
					device.setIp(node.ip);
					device.setPort(node.port);
					
					startLogin(device);	
				}else{
					connectByWifiConfig();					
				}
			}			
			break;
		// Checks the cache first. If the scanTimeOut extra is set it fails at once. Otherwise it
		// runs a LAN search at 5%.
		case 2:
			if( !TextUtils.isEmpty(uid)){
				device = new CameraInfo();
				device.setUid(uid);
				device.setUserName("admin");
				device.setPassword("");

				FosDiscovery_Node node = CameraCapability.findNode(uid);
				if ( node != null ){
					device.setDeviceType( DeviceTypeMapper.toDeviceType(node.type));
					device.setMac(node.mac);
					device.setIp(node.ip);
					device.setPort(node.port);
					startLogin(device);	

				} else if( getIntent().getBooleanExtra("scanTimeOut", false)){
					showError(R.string.ezlink_search_fail);
				} else{
					updateProgress(5, R.string.add_camera_ipc_logining);
					
					WlanDeviceSearcher wlanSearcher = new WlanDeviceSearcher();
					wlanSearcher.setUid(uid);
					wlanSearcher.startSearch(new DiscoveryCallback() {
						@Override
						public void onFound(Object arg) {
							FosDiscovery_Node node = (FosDiscovery_Node) arg;
							// On a find, any running EZLinkService is told to stop. A null node
							// stops there and starts nothing.
							IPCCamera_Add_Control.this.sendBroadcast(new Intent(EZLinkService.ACTION_STOP));
							if( node != null ){
								device.setUid(node.uid);
								device.setPort(node.port);
								device.setIp(node.ip);
								// The port the device was discovered on is also stored as its
								// discovery port.
								device.setDiscoveryPort(node.port);
								device.setMac(node.mac);
								device.setDeviceType( DeviceTypeMapper.toDeviceType(node.type));
								startLogin(device);	

							}
						}
						
						@Override
						public void onTimeout() {
							showError(R.string.ezlink_search_fail);
						}
					});
				}
			}
			break;
		// Logs in at once with the uid and the default credentials, with no discovery lookup.
		case 0:
		case 3:		
			if( !TextUtils.isEmpty(uid)){
				device = new CameraInfo();
				device.setUid(uid);
				device.setUserName("admin");
				device.setPassword("");
				startLogin(device);	
			}
			break;
		case 5:
		case 6:
		case 7:
		case 8:			
			// These types take the device prepared in AppContext.currentCamera rather than the uid
			// extra; a null device does nothing.
			device = AppContext.currentCamera;
				
			if(device != null){
				/*
				 * Different ways to add the camera uppon scanning it depending on what 
				 * info we got from the scan
				 */
				uid = device.getUid();
				// Route choice, for example: no uid but a domain gives 1; no uid and no domain but
				// an IP gives 0; any uid gives 2. With none of these, connectType keeps its
				// earlier value.
				if( TextUtils.isEmpty(uid)){				
					if( !TextUtils.isEmpty(device.getDomain()))
						connectType = 1;
					else if( !TextUtils.isEmpty(device.getIp()))
						connectType = 0;
				}else{
					connectType = 2;
				}
				
				// Any credentials the device carried are replaced with admin and an empty
				// password.
				device.setUserName( "admin" );
				device.setPassword( "");
				
				if( connectType == 2){
					FosDiscovery_Node node = CameraCapability.findNode(uid);
					// Order of tries: a cached discovery node, then a direct login for LAN
					// devices, then a uid of at least 10 letters or digits, one A or B and 3 more,
					// which goes to the Wi-Fi config screen. Anything else logs in directly.
					if( node != null ){
						device.setDeviceType( DeviceTypeMapper.toDeviceType(node.type) );
						device.setMac(node.mac);
						device.setIp(node.ip);
						device.setPort(node.port);
						startLogin(device);	

					}else if(fromLan){
						//Direct Login if it is a LAN device
						startLogin(device);
					}else if( uid.matches("[a-zA-Z0-9]{10,}[AaBb][a-zA-Z0-9]{3}")){
						//The wifi config page takes over the uid
						
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("add_device_uid", uid);
						intent.putExtras(bundle);
						intent.setClass(this, IPCamera_Wifi_Config.class);
						startActivity(intent);
						// Finishing removes this screen from the back stack, so the Wi-Fi config
						// screen takes over the add.
						finish();		
					}else{	
						startLogin(device);
					}					
				}else
					startLogin(device);		
			}				
			break;
		}
		
	}

	private void connectByWifiConfig() {
		String ssid = launchIntent.getStringExtra("add_wifi_ssid");
		String pwd = launchIntent.getStringExtra("add_wifi_pwd");
		updateProgress(10, R.string.smart_connecting);
		// The letter before the last three characters picks the helper. A uid of 10 or more
		// letters or digits, then A or a, then 3 more uses the Ethernet helper with the encryption
		// type extra, which defaults to 255. B or b uses the Wi-Fi helper. Any other uid shows a
		// uid error.
		if (uid.matches("[a-zA-Z0-9]{10,}[Aa][a-zA-Z0-9]{3}")) {
			int encryptType = launchIntent.getIntExtra("add_wifi_encrypt_type", 255);
			ethernetLogin = new EthernetLoginHelper(this, handler);
			ethernetLogin.setWifiInfo(uid, ssid, pwd, encryptType);
			ethernetLogin.startConfig();
		} else if (uid.matches("[a-zA-Z0-9]{10,}[Bb][a-zA-Z0-9]{3}")) {
			wifiLogin = new WifiLoginHelper(this, handler);
			wifiLogin.setWifiInfo(uid, ssid, pwd);
			wifiLogin.startConfig();
		} else {
			showError(R.string.s_err_uid_reg_err);
		}		
	}

	private void startLogin(CameraInfo camera){
		// Allows one login at a time. A null camera, or a login already started, only shows a
		// "logging in" toast.
		if( camera != null && loginTask == null ){
			updateProgress(20, R.string.add_camera_ipc_logining);
			loginTask = new LoginTask(camera, -1, handler);
			loginTask.start();
		}else
			ToastUtils.show(this, R.string.fs_logining);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_try_again:
			// Clears the capability cache and goes back to QR capture for a new scan.
			CameraCapability.reset();
			ActivityNavigator.start(this, CaptureActivity.class, true);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_navigate_left:
			// Clearing the flag first stops the delayed account prompt from opening after this
			// screen has gone.
			activityVisible = false;
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int request, int resultCode, Intent data) {
		// Any result other than RESULT_OK finishes this screen. The returned array must hold the
		// user name at index 0 and the password at index 1.
		if (RESULT_OK == resultCode) {
			if (request == requestCode) {
				String[] userPassword = data.getStringArrayExtra("ipc_user_password");
				device.setUserName(userPassword[0]);
				device.setPassword(userPassword[1]);
				// Dropping the old task is what lets startLogin accept the new credentials.
				if (loginTask != null) {
					loginTask = null;
				}
				showLoading();
				startLogin(device);
			}
		}else{
			finish();
		}
	}	

	private void showError(int stringId) {
		// Also re-enables back, and drops loginTask so that a later startLogin is accepted. Only
		// the reference is cleared here.
		busy = false;
		failLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.btn_try_again).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_cancel).setVisibility(View.VISIBLE);
		
		loadingLayout.setVisibility(View.GONE);

		failErrorText.setText(stringId);
		animImage.setImageResource(R.drawable.add_camera_faild);

		if (loginTask != null) {
			loginTask = null;
		}
	}

	private void showSuccess() {
		// Hides both the loading and fail layouts. The caller sets the bar to 100 before this.
		busy = false;
		failLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);

		successText.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.navigate_title)).setText(R.string.add_camera_ipc_success_title);
		animImage.setImageResource(R.drawable.add_camera_succ);
	}

	/**
	 * Each view is null-checked. The label shows the number with a percent sign, so 40 shows as
	 * "40%".
	 */
	private void updateProgress(int progress, int describeId) {
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
		if(progressDescribe != null){
			progressDescribe.setText(describeId);
		}		
		if (progressText != null) {
			progressText.setText(progress + "%");
		}
	}

	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		failLayout.setVisibility(View.GONE);

		successText.setVisibility(View.GONE);
		animImage.setImageResource(R.anim.add_camera_progress);
		AnimationDrawable anim1 = (AnimationDrawable) animImage.getDrawable();
		anim1.start();

	}

	private boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// True only when there is an active network that is also connected.
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	
	/*
	 * Puts the device into the device list and reloads the list
	 */
	private void addToList(){
		// Set before the reload so that a later 1241 is treated as success straight away.
		addedToList = true;
		// With a null device nothing is added, but the device list is still reloaded.
		if( device != null )
			AppContext.cameraList.add(device);
		
		AppContext.executor.execute(new DeviceListLoader(this, handler));			
	}
		
	private void fetchWifiConfig(final CameraInfo cameraInfo){
		// Runs on the shared executor. The SDK result code becomes msg.what, 10168 goes in arg1
		// and the config goes in obj. With a null camera nothing is posted.
		AppContext.executor.submit(new Runnable() {
			@Override
			public void run() {
				WifiConfig wifiConfig = new WifiConfig();
				if (cameraInfo != null) {
					
					int ret = FosSdkJNI.GetWifiConfig(cameraInfo.getHandle(), 1500, wifiConfig);
					postMessage(ret, 10168, wifiConfig);
				}
			}
		});
	}
	
	/**
	 * msg.obj stays null when obj is null.
	 */
	public void postMessage(int what, int arg1, Object obj) {
		// what and arg1 are always set, and obj only when it is non-null.
		Message msg = Message.obtain();
		msg.what = what;
		if (obj != null) {
			msg.obj = obj;
		}
		msg.arg1 = arg1;
		handler.sendMessage(msg);
	}

	/**
	 * Passed to ControlHandler's superclass. The events it delivers arrive here before
	 * ControlHandler's own switch on the code.
	 */
	private EmptyMessageHandler listener= new EmptyMessageHandler(){
		@Override
		public void onLoginSuccess(Message msg) {
			CameraInfo cameraInfo = (CameraInfo) msg.obj;
			if (cameraInfo != null) {
				// From here back is ignored and the left navigation button is hidden, because the
				// device is being added.
				busy = true;
				updateProgress(40,  R.string.s_get_dev_info);
				AppContext.executor.submit(new GetDeviceInfoTask(cameraInfo, handler));
				findViewById(R.id.btn_navigate_left).setVisibility(View.GONE);
			}
		}
		@Override
		public void onLoginUserOrPwdError(Message msg) {
			CameraInfo cameraInfo = (CameraInfo) msg.obj;
			if (cameraInfo != null)
				cameraInfo.logout();

			// With the default empty password the account screen opens at once. Otherwise the
			// error shows without retry or cancel, and the account screen opens after 1000 ms if
			// the activity is still visible. Both paths end in onActivityResult with requestCode.
			if (device.getPassword().equals("")) { // wrong login info
				Intent intent = new Intent(IPCCamera_Add_Control.this, IPCamera_Add_ModifyAccount.class);
				Bundle extras = new Bundle();
				extras.putString("ipc_connect_info", uid);
				intent.putExtras(extras);
				startActivityForResult(intent, requestCode);
			} else {
				showError(R.string.s_err_userorpwd);
				findViewById(R.id.btn_try_again).setVisibility(View.GONE);
				findViewById(R.id.btn_cancel).setVisibility(View.GONE);
				
				// Small delay for the user to see the "wrong user/pass" msg
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Set false by onStop and by leaving the screen, so no account screen
						// opens over another screen.
						if( activityVisible ){
							Intent intent = new Intent(IPCCamera_Add_Control.this, IPCamera_Add_ModifyAccount.class);
							Bundle extras = new Bundle();
							extras.putString("ipc_connect_info", uid);
							intent.putExtras(extras);
							startActivityForResult(intent, requestCode); 							
						}
					}
				}, 1000);
			}
		}
		@Override
		public void onLoginExceedMaxUser(Message msg) {
			CameraInfo cameraInfo = (CameraInfo) msg.obj;
			if (cameraInfo != null)
				cameraInfo.logout();
			showError(R.string.s_exceed_max_user);
		}
		@Override
		public void onLoginRefused(Message msg) {
			// Refused, canceled and error only log the camera out; they leave the screen as it is.
			CameraInfo cameraInfo = (CameraInfo) msg.obj;
			if (cameraInfo != null)
				cameraInfo.logout();
		}
		@Override
		public void onLoginCanceled(Message msg) {
			CameraInfo cameraInfo = (CameraInfo) msg.obj;
			if (cameraInfo != null)
				cameraInfo.logout();
		}
		@Override
		public void onLoginError(Message msg) {
			CameraInfo cameraInfo = (CameraInfo) msg.obj;
			if (cameraInfo != null)
				cameraInfo.logout();
		}
		@Override
		public void onLoginTimeout(Message msg) {
			CameraInfo cameraInfo = (CameraInfo) msg.obj;
			if (cameraInfo != null)
				cameraInfo.logout();
			showError(R.string.s_login_timeout);
		}           
		@Override
		public void onLoginFail(Message msg) {
			CameraInfo cameraInfo = (CameraInfo) msg.obj;
			if (cameraInfo != null)
				cameraInfo.logout();
			showError(R.string.login_dev_fail);
		}

		@Override
		public void onGetWifiConfigFail(Message msg) {
		}

		@Override
		public void onGetWifiConfigSuccess(Message msg) {
			// A non-empty SSID is URL-decoded as GB2312. If that encoding isn't supported, the raw
			// SSID is kept.
			WifiConfig wifiConfig = (WifiConfig) msg.obj;
			String wifiSsid = "";
			if (wifiConfig != null && wifiConfig.ssid != null) {
				if (!"".equals(wifiConfig.ssid)) {
					try {
						wifiSsid = URLDecoder.decode(wifiConfig.ssid, "GB2312");
					} catch (UnsupportedEncodingException e) {
						wifiSsid = wifiConfig.ssid;
						e.printStackTrace();
					}
				}
			}
			if (device != null) {
				// Stores a flag keyed by the device MAC: true when the camera reported no SSID,
				// false when it reported one.
				SharedPreferences settings = getSharedPreferences("entrematicameraipc", 0);
				SharedPreferences.Editor editor = settings.edit();
				if(TextUtils.isEmpty(wifiSsid))
					editor.putBoolean(device.getMac(), true);
				else
					editor.putBoolean(device.getMac(), false);
				editor.commit();
			}
		}

		@Override
		public void onAddDeviceSuccess(Message msg) {
			// Add and bind success both store the device and reload the list.
			addToList();
		}

		@Override
		public void onBindDeviceSuccess(Message msg) {
			addToList();
		}

		@Override
		public void onDeviceInfoReady(Message msg) {
			CameraInfo cameraInfo = (CameraInfo) msg.obj;
			if (cameraInfo != null) {
				// The device info is ready, so the add continues with DeviceLoginTask and the
				// current connectType.
				AppContext.executor.submit(new DeviceLoginTask(
						IPCCamera_Add_Control.this, handler, cameraInfo, connectType));
			}
		}

		@Override
		public void onOemCodeError(Message msg) {
			CameraInfo cameraInfo = (CameraInfo) msg.obj;
			if (cameraInfo != null)
				cameraInfo.logout();
			showError(R.string.add_fail_error_oemcode);
		}
		
	};

	/**
	 * State machine handler for the control
	 */
	private static class ControlHandler extends SafeHandler {
		/**
		 * A weak reference, so queued messages don't keep a finished activity alive. Messages that
		 * arrive after it is collected are dropped.
		 */
		private WeakReference<IPCCamera_Add_Control> controlRef;
		public ControlHandler(HandlerCallback handlerCallback, IPCCamera_Add_Control activity) {
			super(handlerCallback);
			controlRef = new WeakReference<IPCCamera_Add_Control>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			IPCCamera_Add_Control control = controlRef.get();
			if (control == null)
				return;
			
			try {
				// The superclass runs first so listener callbacks see each message; then the
				// numeric codes below are handled.
				super.handleMessage(msg);
				switch (msg.what) {				
				// Push registration success and failure both go on to add the device to the list.
				case Constants.PUSH_SERVER_SUCCESS:
				case Constants.PUSH_SERVER_FAIL:
					control.addToList();
					break;
				case 99999:
					control.showError(R.string.configfailt);
					break;
				// These codes log the device out and show the general add error. If device is
				// null, the exception is caught below and the same error is shown.
				case 1240:
				case 1244:
				case 1248:
				case 1256:
				case 1270:
				case 1322:
					control.device.logout();
					control.showError(R.string.s_err_add_device);
					break;
				case 1241:              
					int found = 0;
					// After addToList, success is reported without looking up the device list.
					if ( control.addedToList ){
						control.progressBar.setProgress(100);
						control.showSuccess();
						CameraListAdapter.needRefresh = true;
						// Two seconds later, code 1622 opens MainActivity.
						control.handler.sendEmptyMessageDelayed(1622, 2000);
						break;
					}
					// Look the device up in the device list
					for (CameraInfo eachCamera : AppContext.cameraList) {
						// MACs are compared in lower case using Locale.US, so "AA:BB" matches
						// "aa:bb". A match copies the list's device id onto this device.
						if (eachCamera.getMac().toLowerCase(Locale.US)
								.equals(control.device.getMac().toLowerCase(Locale.US))) {
							control.device.setDeviceId(eachCamera.getDeviceId());
							found = 1;
							break;
						}
					}
					
					if ( found == 1 ){
						control.progressBar.setProgress(100);
						control.showSuccess();
						CameraListAdapter.needRefresh = true;
						control.handler.sendEmptyMessageDelayed(1622, 2000); 
					}else{
						control.showError(R.string.s_err_add_device);
					}
					break;
				case 1243:
					// The Wi-Fi config task and the direct Wi-Fi config read are both put on the
					// executor, with no fixed order between them.
					AppContext.executor.submit(new WifiConfigTask(
							control, control.handler, control.device));
					control.fetchWifiConfig(control.device);
					break;
				case 1304:
					// Copies the device id from the matching list entry, logs out and reloads the
					// device list.
					for (CameraInfo eachCamera : AppContext.cameraList) {
						if (eachCamera.getMac().toLowerCase(Locale.US)
								.equals(control.device.getMac().toLowerCase(Locale.US))) {
							control.device.setDeviceId(eachCamera.getDeviceId());
							break;
						}
					}
					control.device.logout();
					AppContext.executor.execute(new DeviceListLoader(control, control.handler));     
					break;
				// Session codes: the device and the account are logged out and the capability
				// cache is cleared. Two seconds later, 1623 opens LoginActivity and finishes this
				// screen.
				case 1320:
				case 1321:
				case 1323:
				case 1324:
				case 1325:
					control.device.logout();
					control.showError(R.string.s_login_expired);
					AccountManager.getInstance().logout(control);
					CameraCapability.clear();
					control.handler.sendEmptyMessageDelayed(1623, 2000);
					break;
				// Shows the tip that this camera has already been added.
				case 1389:
					control.device.logout();
					control.showError(R.string.add_camera_setup_add_repeat_tip);
					break;
				// A find after Wi-Fi setup or search starts the login. Codes 1621 and 1625 report
				// that the search failed.
				case 1620:
				case 1624:
					control.startLogin(control.device);
					break;
				case 1621:
				case 1625:
					control.showError(R.string.ezlink_search_fail);
					break;
				case 1681:
					// Raises the progress to 60% while the device is added.
					control.updateProgress(60,  R.string.s_add_device);
					break;
				case 1682:
					control.device.logout();
					control.showError(R.string.failed_get_device_info);
					break;
				case 1622:
					// Rebuilds the capability cache before returning to the main screen.
					CameraCapability.init(control);
					CameraCapability.reset();
					ActivityNavigator.start(control, MainActivity.class, true);
					break;
				case 1623:
					control.startActivity(new Intent().setClass(
							control, LoginActivity.class));
					control.finish();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Any exception while handling a message ends the add with the general error.
				e.printStackTrace();
				control.showError(R.string.s_err_add_device);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// While busy, back is ignored so the add can't be left halfway.
		if( !busy ){
			activityVisible = false;
			super.onBackPressed();
		}
	}

}
