/*
 * Backs the camera list with two kinds of row: a camera row with name, connection state and
 * rename, live view, purchase and cloud buttons, and an add row for each null entry. When
 * needRefresh is set, notifyDataSetChanged clears it and starts one LoginTask per camera, and each
 * task redraws the list when its login ends. A click either starts a camera screen after storing
 * the camera in AppContext.currentCamera, or sends the handler 1003 or 1080 for adding or 1700 for
 * renaming.
 */
package com.zendevo.cloudipc.extend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.ModifyInfo;
import com.zendevo.cloudipc.view.subview.CloudVideoPlayActivity;
import com.zendevo.cloudipc.view.subview.MyCameraDetailActivity;
import com.zendevo.cloudipc.view.subview.PurchaseCloudRecording;

import java.util.ArrayList;

// The camera list's rows: one per camera with its name and state, and the "add" row for the null
// at the end. It logs the cameras in when the list is drawn anew; the outcomes go to the handler.
public class CameraListAdapter extends BaseAdapter {
    // set when the list is to be drawn again from the saved cameras
    public static boolean needRefresh;

    private final Context context;
    private final ArrayList<CameraInfo> cameras;
    private final Handler handler;

    public CameraListAdapter(Context context, ArrayList<CameraInfo> cameras, Handler handler,
            PullToRefreshListView listView) {
        this.context = context;
        // The caller's own list, not a copy, so entries it adds or removes show at the next
        // redraw, and null entries become add rows.
        this.cameras = cameras;
        this.handler = handler;
    }

    @Override
    public void notifyDataSetChanged() {
        // The flag is cleared before the logins start, so later redraws do not log in again until
        // it is set anew.
        if (needRefresh) {
            needRefresh = false;
            for (CameraInfo camera : cameras) {
                // Null entries are add rows and have nothing to log in.
                if (camera != null) {
                    login(camera);
                }
            }
        }
        super.notifyDataSetChanged();
    }

    private void login(final CameraInfo camera) {
        // With None, a camera that is not connected shows as connecting rather than offline while
        // its login runs (see getView).
        camera.setActivationState(Constants.ActivationState.None);
        // The task gets the adapter's handler, so the login outcome message reaches the same
        // handler as the click messages.
        new LoginTask(camera, 1, handler) {
            @Override
            public void run() {
                // one login of a camera at a time, so that they share its handle
                synchronized (camera) {
                    // super.run sends the outcome message before this post, so the handler gets
                    // the outcome first and the redraw after it.
                    super.run();
                }
                // a camera that logged in is shown as such
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Calls BaseAdapter's version directly, so this redraw skips the
                        // needRefresh check and starts no logins of its own.
                        CameraListAdapter.super.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public Object getItem(int position) {
        return cameras.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts, so the list recycles a row only into a position of the same kind.
        // getItemViewType gives 1 for a null entry and 0 for a camera. Without this, getView could
        // receive a camera row as convertView for the add row, or the reverse.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return cameras.get(position) == null ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CameraInfo camera = cameras.get(position);
        if (camera == null) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.mycamera_add_item, parent, false);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // a camera is added over the phone's Wi-Fi
                    WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // 1003 when Wi-Fi is on, 1080 when it is off; the handler decides what
                    // follows.
                    handler.sendEmptyMessage(wifi.isWifiEnabled() ? 1003 : 1080);
                }
            });
            return row;
        }
        // A recycled row keeps its old listeners, so every listener is set again below to make
        // each click act on this position's camera.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.mycamera_item, parent, false);
        ((TextView) row.findViewById(R.id.tv_camera_name)).setText(camera.getName());
        TextView state = (TextView) row.findViewById(R.id.tv_camera_state);
        // Connected takes precedence over the activation state. A camera that is neither connected
        // nor marked Need shows as connecting.
        if (camera.isConnected()) {
            state.setText(R.string.s_camera_online);
            state.setTextColor(0xFF2E7D32);
        } else if (camera.getActivationState() == Constants.ActivationState.Need) {
            state.setText(R.string.s_camera_offline);
            state.setTextColor(0xFFC62828);
        } else {
            state.setText(R.string.s_camera_connecting);
            state.setTextColor(0xFF757575);
        }
        row.findViewById(R.id.btn_camera_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rename(camera);
            }
        });
        // a tap on the camera opens its live view
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(camera, MyCameraDetailActivity.class);
            }
        });
        // the camera's cloud recordings, and their purchase
        row.findViewById(R.id.btn_camera_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(camera, PurchaseCloudRecording.class);
            }
        });
        row.findViewById(R.id.btn_camera_cloud).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(camera, CloudVideoPlayActivity.class);
            }
        });
        return row;
    }

    // the screens of a camera work on AppContext.currentCamera
    private void open(CameraInfo camera, Class<?> screen) {
        // Set before the screen starts, so that screen finds this camera when it opens.
        AppContext.currentCamera = camera;
        context.startActivity(new Intent(context, screen));
    }

    // asks for the new name; 1700 takes it to the cloud
    private void rename(final CameraInfo camera) {
        final EditText input = new EditText(context);
        input.setText(camera.getName());
        new AlertDialog.Builder(context).setTitle(R.string.s_rename_camera).setView(input)
                .setPositiveButton(R.string.s_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        // The name is trimmed first, so an empty or blank entry such as "  " sends
                        // nothing and the dialog just closes.
                        if (name.length() > 0) {
                            // Only the uid and the new name go to the handler; the camera's local
                            // name is not changed here.
                            handler.obtainMessage(1700, new ModifyInfo(camera.getUid(), name)).sendToTarget();
                        }
                    }
                }).setNegativeButton(R.string.s_cancel, null).show();
    }
}
