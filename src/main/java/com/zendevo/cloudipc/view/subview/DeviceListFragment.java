/*
 * Loads the user's cloud devices on a worker thread and shows them in a pull-to-refresh list, with
 * a reload row shown while no list has loaded. loadDevices calls CloudApi.getDeviceList, parses
 * the JSON reply into a CloudDevice array stored in devices, and posts one or more result codes to
 * DeviceHandler, which runs on the thread that made the fragment. The handler builds the adapter,
 * ends the refresh spinner, hides the loading dialog and switches between the list and the reload
 * row. loadThread keeps the first load and the reload row from starting a second load while one is
 * pending, and hideLoading clears it.
 */
package com.zendevo.cloudipc.view.subview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.util.ToastUtils;
import com.zendevo.cloudipc.data.CloudDevice;
import com.zendevo.cloudipc.extend.DeviceListAdapter;
import com.zendevo.cloudipc.utils.StringUtils;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceListFragment extends BaseFragment implements OnClickListener {

    /**
     * This instance's list; DeviceHandler fills the list of the fragment it was made for.
     */
    private PullToRefreshListView listView = null;// 设备列表
    /**
     * Written by a worker thread in loadDevices and read by DeviceHandler on 1600; null until the
     * first successful parse.
     */
    private CloudDevice[] devices = null;// 设备列表
    private RelativeLayout reloadLayout = null;// 重新加载按钮布局
    private LoadingDialog loadingDialog = null;
    /**
     * Set true on the first successful load and never set back, so later failures keep the list
     * shown.
     */
    private boolean loaded = false;
    /**
     * Non-null while a load started by onActivityCreated or the reload row is pending; hideLoading
     * resets it, which lets the next reload start.
     */
    private Thread loadThread = null;
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            loadDevices();
        }
    };

    public DeviceListFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.livedemo, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();

        // Skipped when loadThread is still set, so a pending load is not started twice.
        if (null == loadThread) {
            showLoading(getString(R.string.s_loadding));
            loadThread = new Thread(loadRunnable);
            loadThread.start();
        }

    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so results posted
     * from worker threads are handled there.
     */
    DeviceHandler handler = new DeviceHandler(this);

    private void initViews() {
        listView = (PullToRefreshListView) getActivity().findViewById(R.id.lv_livedemos);
        // Pull-to-refresh starts its own thread without checking or setting loadThread, so it can
        // overlap a load already running; each load fills its own array before storing it.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadDevices();
                    }
                }).start();
            }

        });
        reloadLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_reload_data);
        reloadLayout.setOnClickListener(this);
    }

    private void loadDevices() {
        // Runs on a worker thread, because every caller starts loadDevices in a new Thread.
        String returnedJSONString = CloudApi.getDeviceList();
        // Set only when a definite result was sent; if it stays false, 1601 is posted at the end
        // as the general failure.
        boolean isDone = false;
        try {
            if (null != handler) {
                if (returnedJSONString == null || "".equals(returnedJSONString)) {
                    // An empty reply sends 99999 here and then 1601 as well, since isDone stays
                    // false; the handler treats both the same way.
                    handler.sendEmptyMessage(99999);
                } else {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(returnedJSONString);
                    // When isNull("count") holds, the reply is read as an error reply, not a device
                    // list.
                    if (jsonObject.isNull("count")) {
                        // 没有设备数量时按返回的错误码通知界面
                        try {
                            jsonObject = new org.json.JSONObject(returnedJSONString);
                            // Without "error_code", isDone stays false and the load ends as 1601.
                            if (!jsonObject.isNull("error_code")) {
                                int errorCode = jsonObject.getInt("error_code");
                                // Known cloud error codes become their own message codes so the
                                // handler can show a matching toast; any other code becomes 99999,
                                // which shows no toast.
                                switch (errorCode) {
                                    case 31021:
                                        if (null != handler) {
                                            handler.sendEmptyMessage(1603);
                                        }
                                        break;
                                    case 31023:
                                        if (null != handler) {
                                            handler.sendEmptyMessage(1602);
                                        }
                                        break;
                                    case 31354:
                                        if (null != handler) {
                                            handler.sendEmptyMessage(1605);
                                        }
                                        break;
                                    case 31361:
                                        if (null != handler) {
                                            handler.sendEmptyMessage(1606);
                                        }
                                        break;
                                    default:
                                        if (null != handler) {
                                            handler.sendEmptyMessage(99999);
                                        }
                                        break;
                                }
                                isDone = true;
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The array length comes from "count"; each regex match fills the next
                        // slot in order. It is filled apart and handed to the fragment whole, so
                        // loads running at once never share a half-filled array.
                        CloudDevice[] devices = new CloudDevice[jsonObject.getInt("count")];
                        // A reply with count but no device_list also ends as 1601.
                        if (!jsonObject.isNull("device_list")) {
                            String deviceListJSONString = jsonObject.getString("device_list");
                            // Each non-greedy match spans one "{...}" and is parsed as one device
                            // object.
                            Pattern pattern = Pattern.compile("\\{.*?\\}");
                            Matcher matcher = pattern.matcher(deviceListJSONString);
                            int count = 0;
                            while (matcher.find()) {
                                deviceListJSONString = matcher.group();
                                jsonObject = new org.json.JSONObject(deviceListJSONString);
                                devices[count] = new CloudDevice();
                                // Each field is copied only when isNull() does not hold for it. Other
                                // fields keep the CloudDevice defaults.
                                if (!jsonObject.isNull("shareid")) {
                                    devices[count].setShareId(jsonObject.getString("shareid"));
                                }
                                if (!jsonObject.isNull("description")) {
                                    devices[count].setDescription(StringUtils.decode(jsonObject.getString("description")));
                                }
                                if (!jsonObject.isNull("uk")) {
                                    devices[count].setUk(jsonObject.getString("uk"));
                                }
                                if (!jsonObject.isNull("deviceid")) {
                                    devices[count].setDeviceId(jsonObject.getString("deviceid"));
                                }
                                if (!jsonObject.isNull("status")) {
                                    devices[count].setStatus(jsonObject.getString("status"));
                                }
                                if (!jsonObject.isNull("thumbnail")) {
                                    devices[count].setThumbnail(jsonObject.getString("thumbnail"));
                                }

                                if (!jsonObject.isNull("request_id")) {
                                    devices[count].setRequestId(jsonObject.getString("request_id"));
                                }
                                count++;
                            }

                            // Stored only after the loop finishes and before 1600 is posted, so
                            // the handler reads the complete array.
                            this.devices = devices;
                            isDone = true;
                            if (null != handler) {
                                handler.sendEmptyMessage(1600);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != handler && !isDone) {
            handler.sendEmptyMessage(1601);
        }

    }

    @Override
    public void onStop() {
        // Hiding also clears loadThread, so the reload row can start a new load after the screen
        // returns, even if the old thread is still running.
        hideLoading();
        super.onStop();
    }

    /**
     * 修改按钮及列表的可见性
     */
    private void updateVisibility() {
        // Example: a first load that fails leaves loaded false, so the reload row shows; after one
        // success, a later failed refresh still shows the list.
        if (!loaded) {
            reloadLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            reloadLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示Loading框
     */
    private void showLoading(String msg) {
        // One dialog per fragment, created on first use and reused with a new message.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), false);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    /**
     * 隐藏Loading框
     */
    private void hideLoading() {
        // Clearing the guard here means each handler result, and onStop, make a reload possible
        // again.
        loadThread = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        ToastUtils.cancel();
        switch (v.getId()) {
            case R.id.rl_reload_data:
                // Ignored while a guarded load is pending, as in onActivityCreated.
                if (null == loadThread) {
                    showLoading(getString(R.string.s_loadding));
                    loadThread = new Thread(loadRunnable);
                    loadThread.start();
                }
                break;
        }
    }

    private static class DeviceHandler extends Handler {
        private WeakReference<DeviceListFragment> ref;

        DeviceHandler(DeviceListFragment deviceListFragment) {
            ref = new WeakReference<>(deviceListFragment);
        }
        @Override
        public void handleMessage(Message msg) {
            // A fragment that has been collected drops the message.
            DeviceListFragment deviceListFragment = ref.get();
            if (deviceListFragment == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 1600:
                    // loaded is set before the adapter is built, so updateVisibility shows the
                    // list even if building the adapter throws; such exceptions are dropped.
                    deviceListFragment.loaded = true;
                    deviceListFragment.hideLoading();
                    try {
                        ArrayList<CloudDevice> temp = new ArrayList<>();
                        for (int i = 0; i < deviceListFragment.devices.length; i++) {
                            // Devices whose status is "0", and slots the reply left empty, are
                            // left out. For example, statuses "1","0","1" give two rows.
                            if (deviceListFragment.devices[i] != null && !"0".equals(deviceListFragment.devices[i].getStatus())) {
                                temp.add(deviceListFragment.devices[i]);
                            }
                        }
                        CloudDevice[] device = new CloudDevice[temp.size()];
                        temp.toArray(device);
                        // Each success replaces the adapter with a new one over the filtered
                        // array.
                        DeviceListAdapter adapter = new DeviceListAdapter(deviceListFragment.getActivity(), device, deviceListFragment.listView);
                        deviceListFragment.listView.setAdapter(adapter);
                    } catch (Exception ingore) {
                    }
                    deviceListFragment.listView.onRefreshComplete();
                    deviceListFragment.updateVisibility();
                    break;
                // The failure codes only hide loading, end the refresh spinner and update
                // visibility; 1602, 1603, 1605 and 1606 add a toast as well.
                case 1601:
                    deviceListFragment.hideLoading();
                    deviceListFragment.listView.onRefreshComplete();
                    deviceListFragment.updateVisibility();
                    break;
                case 99999:
                    deviceListFragment.hideLoading();
                    deviceListFragment.listView.onRefreshComplete();
                    deviceListFragment.updateVisibility();
                    break;
                case 1602:
                    ToastUtils.show(deviceListFragment.getActivity(), R.string.bdc_param_err);
                    deviceListFragment.hideLoading();
                    deviceListFragment.listView.onRefreshComplete();
                    deviceListFragment.updateVisibility();
                    break;
                case 1603:
                    deviceListFragment.hideLoading();
                    ToastUtils.show(deviceListFragment.getActivity(), R.string.bdc_network_err);
                    deviceListFragment.listView.onRefreshComplete();
                    deviceListFragment.updateVisibility();
                    break;
                case 1605:
                    deviceListFragment.hideLoading();
                    ToastUtils.show(deviceListFragment.getActivity(), R.string.bdc_no_permission);
                    deviceListFragment.listView.onRefreshComplete();
                    deviceListFragment.updateVisibility();
                    break;
                case 1606:
                    deviceListFragment.hideLoading();
                    ToastUtils.show(deviceListFragment.getActivity(), R.string.bdc_signatures_err);
                    deviceListFragment.listView.onRefreshComplete();
                    deviceListFragment.updateVisibility();
                    break;

                default:
                    break;
            }
        }
    }
}
