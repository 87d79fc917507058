/*
 * Lists the given CloudDevice array, one row per device showing its description. Array indexes
 * serve as positions and ids. The array is kept as given, so changes to its elements show at the
 * next redraw, but a different array never does.
 */
package com.zendevo.cloudipc.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.data.CloudDevice;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

// The rows of the public device list: one per camera, with its description.
public class DeviceListAdapter extends BaseAdapter {
    private final Context context;
    private final CloudDevice[] devices;

    public DeviceListAdapter(Context context, CloudDevice[] devices, PullToRefreshListView listView) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.length;
    }

    @Override
    public Object getItem(int position) {
        return devices[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is only one kind of row, so any recycled view fits and only its text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.livedemo_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_livedemo_name)).setText(devices[position].getDescription());
        return convertView;
    }
}
