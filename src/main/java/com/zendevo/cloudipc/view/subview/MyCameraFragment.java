/*
 * Shows the user's cameras in a pull-to-refresh list and reacts to device, account and
 * system-message events for that list. The list is a copy of AppContext.cameraList with a null
 * item added at the end. It is built by loadCameraList when the host activity is created and
 * refreshed in place by reloadCameraList on each resume. Camera login and activation results reach
 * deviceCallback through CameraHandler, which also runs the other branches by message code.
 * Background jobs (DeviceListLoader, CloudLoginTask, DeviceNameUpdater) are given that handler and
 * report back through it. A broadcast receiver and SharedPreferences read flags keep the list and
 * the system-message button in step with incoming messages.
 */
package com.zendevo.cloudipc.view.subview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.extend.CameraListAdapter;
import com.zendevo.cloudipc.handler.EmptyMessageHandler;
import com.zendevo.cloudipc.handler.HandlerCallback;
import com.zendevo.cloudipc.handler.SafeHandler;
import com.zendevo.cloudipc.util.ActivityNavigator;
import com.zendevo.cloudipc.util.CameraCapability;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.DeviceInfo;
import com.zendevo.cloudipc.model.ModifyInfo;
import com.zendevo.cloudipc.task.CloudLoginTask;
import com.zendevo.cloudipc.task.DeviceListLoader;
import com.zendevo.cloudipc.task.DeviceNameUpdater;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.LogUtil;
import com.zendevo.cloudipc.util.ToastUtils;
import com.zendevo.cloudipc.view.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zxing.activity.CaptureActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * All views are looked up through getActivity(), so the list and the navigation buttons live in
 * the host activity's layout and are shared with it.
 */
public class MyCameraFragment extends BaseFragment
{
    
    /**
     * Only read by the cancel and background clicks, which dismiss it when it is set; the null
     * checks there let those clicks do nothing otherwise.
     */
    private PopupWindow                          popupWindow = null;
    /**
     * Created lazily by showProgress and set back to null by hideProgress, so every show after a
     * hide builds a new dialog.
     */
    private LoadingDialog                        progressDialog;
    
    /** 
     * 摄像头显示列表 
     *  
     */
    CameraListAdapter                            adapter     = null;
    /**
     * The list handed to CameraListAdapter. Its items are the same CameraInfo objects that
     * AppContext.cameraList holds, followed by one trailing null item.
     */
    ArrayList<CameraInfo>                        cameraList  = new ArrayList<CameraInfo>();
    
    /**
     * Found in initViews; until then it is null, and the handler branches that stop its refresh
     * spinner need it set.
     */
    private PullToRefreshListView                cameraListView;
    
    //navigation bar
    RelativeLayout                               addButton;
    /**
     * Shown only while AppContext.systemMessages has entries (see updateSysMsgTip), and hidden
     * again in onPause.
     */
    private RelativeLayout                       sysMsgButton;
    /**
     * Unread marker on the system-message button; visible only when the newest message has no read
     * flag stored.
     */
    private ImageView                            sysMsgTipView;
    
    /**
     * Created once and reused by registerMsgReceiver; onDestroy unregisters it and clears it.
     */
    private SystemMsgReceiver                    receiver;
    
    //相机回调
    private EmptyMessageHandler                  deviceCallback = new EmptyMessageHandler()
                                                                {
                                                                    // Every login failure handler below follows the same
                                                                    // pattern. It logs the camera out, marks it as
                                                                    // needing activation, may show a toast, then redraws
                                                                    // the list. msg.obj must be a CameraInfo or null;
                                                                    // when it is null, only the toast and redraw happen.
                                                                    @Override
                                                                    public void onLoginUserOrPwdError(
                                                                            Message msg)
                                                                    {
                                                                        CameraInfo camera = (CameraInfo)msg.obj;
                                                                        if (camera != null)
                                                                        {
                                                                            camera.logout();
                                                                            camera.setActivationState(Constants.ActivationState.Need);
                                                                        }
                                                                        ToastUtils.show(getActivity(),
                                                                                R.string.s_err_userorpwd);
                                                                        adapter.notifyDataSetChanged();
                                                                    }
                                                                    
                                                                    // Same handling as a wrong password, but with the
                                                                    // too-many-users toast.
                                                                    @Override
                                                                    public void onLoginExceedMaxUser(
                                                                            Message msg)
                                                                    {
                                                                        CameraInfo camera = (CameraInfo)msg.obj;
                                                                        if (camera != null)
                                                                        {
                                                                            camera.logout();
                                                                            camera.setActivationState(Constants.ActivationState.Need);
                                                                        }
                                                                        ToastUtils.show(getActivity(),
                                                                                R.string.s_exceed_max_user);
                                                                        adapter.notifyDataSetChanged();
                                                                    }
                                                                    
                                                                    @Override
                                                                    public void onNeedUpdate(
                                                                            Message msg)
                                                                    {
                                                                        // Handled like the other login failures, but without
                                                                        // a toast, as the Chinese note below records.
                                                                        CameraInfo camera = (CameraInfo)msg.obj;
                                                                        if (camera != null)
                                                                        {
                                                                            camera.logout();
                                                                            camera.setActivationState(Constants.ActivationState.Need);
                                                                        }
                                                                        
                                                                        /** 
                                                                         * 不需要提示 
                                                                         *  
                                                                         */
                                                                        adapter.notifyDataSetChanged();
                                                                    }
                                                                    
                                                                    // Leaves the camera and the list unchanged.
                                                                    @Override
                                                                    public void onUnknown(
                                                                            Message msg)
                                                                    {
                                                                    }
                                                                    
                                                                    // Logs the camera out and marks it, with no toast,
                                                                    // so an offline camera changes only its row.
                                                                    @Override
                                                                    public void onLoginCameraOffline(
                                                                            Message msg)
                                                                    {
                                                                        CameraInfo camera = (CameraInfo)msg.obj;
                                                                        if (camera != null)
                                                                        {
                                                                            camera.logout();
                                                                            camera.setActivationState(Constants.ActivationState.Need);
                                                                        }
                                                                        adapter.notifyDataSetChanged();
                                                                    }
                                                                    
                                                                    // Silent in the same way as the offline case: the
                                                                    // row is updated but no toast is shown.
                                                                    @Override
                                                                    public void onUnreachable(
                                                                            Message msg)
                                                                    {
                                                                        CameraInfo camera = (CameraInfo)msg.obj;
                                                                        if (camera != null)
                                                                        {
                                                                            camera.logout();
                                                                            camera.setActivationState(Constants.ActivationState.Need);
                                                                        }
                                                                        adapter.notifyDataSetChanged();
                                                                    }
                                                                    
                                                                    @Override
                                                                    public void onLoginTimeout(
                                                                            Message msg)
                                                                    {
                                                                        CameraInfo camera = (CameraInfo)msg.obj;
                                                                        if (camera != null)
                                                                        {
                                                                            camera.logout();
                                                                            camera.setActivationState(Constants.ActivationState.Need);
                                                                        }
                                                                        ToastUtils.show(getActivity(),
                                                                                R.string.s_login_timeout);
                                                                        adapter.notifyDataSetChanged();
                                                                    }
                                                                    
                                                                    // General login failure; the same steps as above,
                                                                    // with the login-failed toast.
                                                                    @Override
                                                                    public void onLoginFail(
                                                                            Message msg)
                                                                    {
                                                                        CameraInfo camera = (CameraInfo)msg.obj;
                                                                        if (camera != null)
                                                                        {
                                                                            camera.logout();
                                                                            camera.setActivationState(Constants.ActivationState.Need);
                                                                        }
                                                                        ToastUtils.show(getActivity(),
                                                                                R.string.s_login_fail);
                                                                        adapter.notifyDataSetChanged();
                                                                    }
                                                                    
                                                                    // Clears the activation state but does not log the
                                                                    // camera out, unlike the failure handlers.
                                                                    @Override
                                                                    public void onActivateSuccess(
                                                                            Message msg)
                                                                    {
                                                                        CameraInfo camera = (CameraInfo)msg.obj;
                                                                        if (camera != null)
                                                                        {
                                                                            camera.setActivationState(Constants.ActivationState.None);
                                                                        }
                                                                        ToastUtils.show(getActivity(),
                                                                                R.string.activing_succ);
                                                                        adapter.notifyDataSetChanged();
                                                                    }
                                                                    
                                                                    // Marks the camera as needing activation again but
                                                                    // keeps its login, since logout is not called here.
                                                                    @Override
                                                                    public void onActivateFail(
                                                                            Message msg)
                                                                    {
                                                                        CameraInfo camera = (CameraInfo)msg.obj;
                                                                        if (camera != null)
                                                                        {
                                                                            camera.setActivationState(Constants.ActivationState.Need);
                                                                        }
                                                                        ToastUtils.show(getActivity(),
                                                                                R.string.activing_fail);
                                                                        adapter.notifyDataSetChanged();
                                                                    }
                                                                };
    
    /**
     * Field initializers run in source order, so deviceCallback is already built when it is passed
     * here. Moving this field above deviceCallback would hand the handler a null callback.
     */
    CameraHandler                                handler        = new CameraHandler(
                                                                        deviceCallback,
                                                                        this);
    
    /**
     * Shared by the add button, the system-message button and the popup controls; other view ids
     * fall through the switch and do nothing.
     */
    View.OnClickListener                         clickListener  = new View.OnClickListener()
                                                                {
                                                                    @Override
                                                                    public void onClick(
                                                                            View v)
                                                                    {
                                                                        // Any toast still showing is cancelled first, so it
                                                                        // does not linger over the screen that opens next.
                                                                        ToastUtils.cancel();
                                                                        Class<?> cls = null;
                                                                        switch (v.getId())
                                                                        {
                                                                        
                                                                            // The add button opens the barcode scanner, the same
                                                                            // screen the 1003 handler branch starts.
                                                                            case R.id.btn_navigate_rightadd:
                                                                                cls = CaptureActivity.class;
                                                                                ActivityNavigator.start(
                                                                                        getActivity(),
                                                                                        cls,
                                                                                        false);
                                                                                break;
                                                                            case R.id.btn_system_massage:
                                                                                cls = SystemMessageActivity.class;
                                                                                ActivityNavigator.start(
                                                                                        getActivity(),
                                                                                        cls,
                                                                                        false);
                                                                                break;
                                                                            // The cancel button and the popup background both
                                                                            // just dismiss the popup.
                                                                            case R.id.btn_cancel:
                                                                                if (popupWindow != null)
                                                                                {
                                                                                    popupWindow.dismiss();
                                                                                }
                                                                                break;
                                                                            case R.id.ll_popuwin:
                                                                                if (popupWindow != null)
                                                                                {
                                                                                    popupWindow.dismiss();
                                                                                }
                                                                                break;
                                                                            
                                                                        }
                                                                    }
                                                                };
    
    /**
     * Reuses the open dialog and only replaces its message. Any exception from building or showing
     * it is logged and swallowed, so callers carry on without a dialog.
     */
    private void showProgress(String message)
    {
        try
        {
            if (progressDialog == null)
            {
                progressDialog = new LoadingDialog(getActivity(), false);
            }
            
            progressDialog.setMessage(message);
            progressDialog.show();
        }
        catch (Exception e)
        {
            LogUtil.error("MyCamera", "showProgress exception");
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.mycamera, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Views are found through getActivity().findViewById, so setup waits until the activity's
        // view hierarchy exists rather than running in onCreateView.
        super.onActivityCreated(savedInstanceState);
        
        // initViews must run first: loadCameraList hands cameraListView to the adapter and sets
        // the adapter on it.
        initViews();
        loadCameraList();
    }
    
    @Override
    public void onResume()
    {
        // route app-wide device messages to this fragment's handler
        AppContext.currentHandler = handler;
        // Picks up changes made to AppContext.cameraList while another screen was on top, without
        // building a new adapter.
        reloadCameraList();
        // Shows the system-message button again after onPause hid it, if there are messages.
        updateSysMsgTip();
        super.onResume();
    }
    
    @Override
    public void onPause()
    {
        // The button belongs to the activity's layout, so it is hidden when this fragment leaves
        // the foreground; onResume shows it again through updateSysMsgTip.
        getActivity().findViewById(R.id.btn_system_massage).setVisibility(
                View.GONE);
        super.onPause();
    }

    /**
     * Intentionally empty; the list is refreshed by onResume and by pull-to-refresh instead.
     */
    @Override
    public void refresh()
    {
    
    }
    
    /** 
     * 初始化控件 
     */
    private void initViews()
    {
        // Also registers the broadcast receiver, so it should run once per view creation; a second
        // call registers the same receiver again.
        cameraListView = (PullToRefreshListView) getActivity().findViewById(R.id.lv_mycameras);
        // The refresh spinner stays visible until the handler gets a message whose branch calls
        // onRefreshComplete: code 1241, the 1240 error group, or the 1320–1325 group.
        cameraListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @SuppressWarnings("deprecation")
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                //-----------refresh device list------------
                
                new Thread(new DeviceListLoader(getActivity(), handler))
                        .start();
                
                //-------------refresh cloud device list --//
                if (TextUtils.isEmpty(AccountManager.getInstance().getToken()))
                {
                    AppContext.executor.submit(new CloudLoginTask(getActivity(),
                            null));
                }
            }
        });
        // Made visible here because the button is part of the shared navigation bar.
        addButton = (RelativeLayout) getActivity().findViewById(R.id.btn_navigate_rightadd);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(clickListener);
        sysMsgTipView = (ImageView)getActivity().findViewById(R.id.tv_sys_msg_tip);
        sysMsgButton = (RelativeLayout)getActivity().findViewById(R.id.btn_system_massage);
        sysMsgButton.setOnClickListener(clickListener);
        
        // Registration happens here, and the matching unregister happens in onDestroy.
        registerMsgReceiver();
    }
    
    private void loadCameraList()
    {
        // needRefresh is a static flag on the adapter class, so setting it affects every
        // CameraListAdapter, not just this fragment's.
        CameraListAdapter.needRefresh = true;
        
        ArrayList<CameraInfo> dataSource;
        // ArrayList.clone makes a shallow copy. The list structure is separate, but the CameraInfo
        // objects are shared, so changes to a camera (such as the rename in branch 1701) show here
        // without copying again.
        dataSource = (ArrayList<CameraInfo>) AppContext.cameraList.clone();
        
        cameraList.clear();
        cameraList.addAll(dataSource);
        // Adds the trailing null item. For example, three cameras give a list of size 4, and the
        // debug log prints 4.
        cameraList.add(null);
        LogUtil.debug("MyCamera", "dataSource--> " + cameraList.size());
        
        // A new adapter is built on every load, which replaces the one on the list view;
        // reloadCameraList keeps the existing adapter and only notifies it.
        adapter = new CameraListAdapter(getActivity(), cameraList, handler,
                cameraListView);
        cameraListView.setAdapter(adapter);
        LogUtil.debug("MyCamera", "loadCameraListData" + "--notifyDataSetChanged ");
        adapter.notifyDataSetChanged();
    }
    
    /** 
     * 重新刷新设备列表 
     *  
     */
    private void reloadCameraList()
    {
        ArrayList<CameraInfo> dataSource;
        dataSource = (ArrayList<CameraInfo>) AppContext.cameraList.clone();
        
        cameraList.clear();
        cameraList.addAll(dataSource);
        cameraList.add(null);
        
        CameraListAdapter.needRefresh = true;
        // The adapter does not exist until loadCameraList has run, so in that case the list is
        // filled but nothing is redrawn.
        if (adapter != null)
        {
            LogUtil.debug("MyCamera", "reLoadCameraListData" + "--notifyDataSetChanged ");
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Static and holding the fragment only weakly, so queued messages do not keep a destroyed
     * fragment in memory; messages that arrive after it is collected are dropped.
     */
    private static class CameraHandler extends SafeHandler
    {
        
        private WeakReference<MyCameraFragment> fragmentRef;
        CameraHandler(HandlerCallback callback, MyCameraFragment fragment)
        {
            
            super(callback);
            fragmentRef = new WeakReference<MyCameraFragment>(fragment);
            
        }

        @Override
        public void handleMessage(Message msg)
        {
            MyCameraFragment activity = fragmentRef.get();
            if (activity == null)
            {
                return;
            }
            
            // The base handler receives every message, with deviceCallback given in the
            // constructor, before the fragment-specific switch below runs.
            super.handleMessage(msg);
            
            switch (msg.what)
            {
                // Sends the push update, rebuilds the list with a new adapter, and stops the
                // pull-to-refresh spinner if the list view exists.
                case 1241:
                    LogUtil.info("MyCamera", "sendUpdatePushMsg ");
                    CameraCapability.sendUpdatePushMsg(activity.getActivity());
                    //更新状态
                    activity.loadCameraList();
                    
                    if (activity.cameraListView != null)
                    {
                        activity.cameraListView.onRefreshComplete();
                    }
                    break;
                
                case 1080:
                    //开启wifi网络
                    ToastUtils.show(activity.getActivity(), R.string.s_open_wifi);
                    break;
                
                //登录无效
                case 1320:
                // All six codes end the session. They close the dialog and spinner, log the
                // account out, reset CameraCapability, open LoginActivity and finish the host
                // activity. This branch reads cameraListView without a null check, so it assumes
                // initViews has run.
                case 1321:
                case 1322:
                case 1323:
                case 1324:
                case 1325:
                    activity.hideProgress();
                    activity.cameraListView.onRefreshComplete();
                    ToastUtils.showLong(activity.getActivity(),
                            R.string.s_login_expired);
                    
                    AccountManager.getInstance().logout(activity.getActivity());
                    CameraCapability.reset();
                    activity.startActivity(new Intent().setClass(
                            activity.getActivity(), LoginActivity.class));
                    activity.getActivity().finish();
                    break;
                // 新版本
                case 1390:
                    ToastUtils.show(activity.getActivity(), R.string.fs_system_upgrade);
                    break;

                // Shows the loading error and empties cameraList, including its trailing null, so
                // the list stays blank until the next load or reload.
                case 1240:
                case 1244:
                case 1248:
                case 1256:
                case 1270:
                    ToastUtils.showLong(activity.getActivity(), R.string.s_loadding_err);
                    activity.cameraListView.onRefreshComplete();
                    if (activity.cameraList != null) {
                        activity.cameraList.clear();
                        if (activity.adapter != null)
                            activity.adapter.notifyDataSetChanged();
                    }
                    break;

                // Opens the same scanner screen as the add button.
                case 1003:
                    //开始扫描条形码
                    ActivityNavigator.start(activity.getActivity(),
                            CaptureActivity.class, false);
                    break;
                
                // Opens a progress dialog and submits the rename to the executor with this
                // handler; the 1701 and 1702 branches are the ones that close that dialog. A null
                // ModifyInfo does nothing.
                case 1700:
                    ModifyInfo info = (ModifyInfo)msg.obj;
                    if (null != info)
                    {
                        activity.showProgress(activity.getResources()
                                .getString(R.string.mycamera_update_device_name));
                        
                        AppContext.executor.submit(new DeviceNameUpdater(activity
                                .getActivity(), info.uid, info.name,
                                activity.handler));
                    }
                    
                    break;
                
                // Renames the first camera in AppContext.cameraList whose uid matches. Because
                // cameraList shares those objects, notifying the adapter shows the new name at
                // once. The success toast is shown whenever mInfo is non-null, even when no uid
                // matches.
                case 1701:
                    ModifyInfo mInfo = (ModifyInfo)msg.obj;
                    activity.hideProgress();
                    if (mInfo != null)
                    {
                        for (int i = 0; i < AppContext.cameraList.size(); i++)
                        {
                            if (AppContext.cameraList.get(i).getUid()
                                    .equals(mInfo.uid))
                            {
                                AppContext.cameraList.get(i).setName(mInfo.name);
                                activity.adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        ToastUtils.show(activity.getActivity(),
                                R.string.mycamera_modify_dev_name_succ);
                    }
                    
                    break;
                
                // Closes the progress dialog and shows the failure message; the camera list is not
                // touched.
                case 1702:
                    activity.hideProgress();
                    ToastUtils.showLong(activity.getActivity(),
                            R.string.s_modify_dev_name_fail);
                    break;
                
                // All three codes only re-check the newest system message to decide on the unread
                // marker.
                case 1845:
                    activity.updateSysMsgTip();
                    break;
                case 1847:
                case 1848:
                	activity.updateSysMsgTip();
                    break;
                
                default:
                    break;
            }
        }
        
    }
    
    /**
     * Must name the same preferences file where the read flags are stored, or every message will
     * look unread.
     */
    private static final String MY_CAMERA_PREFERENCE = "entrematicameraipc";
    
    /**
     * Shows the system message button and its unread tip according to the latest message.
     */
    private void updateSysMsgTip()
    {
        // With no messages the button is hidden, and the tip's visibility is left as it was.
        if (AppContext.systemMessages != null && AppContext.systemMessages.size() > 0)
        {
        	if(sysMsgButton!=null){
        		sysMsgButton.setVisibility(View.VISIBLE);
        	}          
            boolean isShowTip = false;
            if (AppContext.systemMessages.size() > 0)
            {
                // Only the newest message, at index 0, decides the marker; older unread messages
                // do not show it.
                DeviceInfo latest = AppContext.systemMessages.get(0);
                SharedPreferences preferences = getActivity().getSharedPreferences(
                        MY_CAMERA_PREFERENCE, Context.MODE_PRIVATE);
                // The read flag is keyed by device id and message id joined with an underscore,
                // as SystemMessageActivity saves it. A newer message therefore gets a new key and
                // counts as unread.
                String key = latest.getDeviceId() + "_"
                        + latest.getMessageId();
                boolean isRead = false;
                try
                {
                    // getBoolean throws if the key holds a value of another type. That exception
                    // is swallowed and isRead stays false, so the marker is shown.
                    isRead = preferences
                            .getBoolean(key, false);
                }
                catch (Exception e)
                {
                    
                }
                
                if (!isRead)
                {
                    isShowTip = true;
                }
            }
            
            
            // View null checks allow this to run from onResume or the handler even before
            // initViews has found the views.
            if (!isShowTip)
            {
                if(sysMsgTipView!=null){
                	sysMsgTipView.setVisibility(View.GONE);
                }                
            }
            else
            {
            	if(sysMsgTipView!=null){
                	sysMsgTipView.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
        	if(sysMsgButton!=null){
        		sysMsgButton.setVisibility(View.GONE);
        	}
        	
        }
    }
    
    /**
     * Registers with the host activity, not the fragment, for the two message actions; any failure
     * is printed and leaves the fragment without the receiver.
     */
    private void registerMsgReceiver()
    {
        try
        {
            if (receiver == null)
            {
                receiver = new SystemMsgReceiver();
            }
            IntentFilter actionFilter = new IntentFilter();
            actionFilter
                    .addAction("com.entrematic.camera.action_system_msg_received");
            actionFilter
                    .addAction("com.entrematic.camera.action_warning_msg_received");
            getActivity().registerReceiver(receiver, actionFilter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Non-static inner class, so it reads the fragment's current adapter. It only redraws the list
     * and does not update the system-message marker.
     */
    private class SystemMsgReceiver extends BroadcastReceiver
    {
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                if (intent.getAction().equals(
                        "com.entrematic.camera.action_system_msg_received")
                        || intent.getAction().equals(
                                "com.entrematic.camera.action_warning_msg_received"))
                {
                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
        
    }
    
    /**
     * Unregisters from the same activity it was registered with, then clears the field so a later
     * registerMsgReceiver creates a fresh receiver.
     */
    @Override
    public void onDestroy()
    {
        try
        {
            if (receiver != null)
            {
                getActivity().unregisterReceiver(receiver);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        receiver = null;
        super.onDestroy();
    }
    
    /**
     * Clearing the field after dismiss makes the next showProgress build a new dialog; errors are
     * logged, not thrown.
     */
    private void hideProgress()
    {
        try
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        catch (Exception e)
        {
            LogUtil.error("MyCamera", "hideProgress exception");
            e.printStackTrace();
        }
    }
    
}
