/*
 * Shows the cameras a search found, one row each with the name and then the uid and IP. setData
 * swaps in a new array but does not redraw, so the caller must follow it with
 * notifyDataSetChanged.
 */
package com.zendevo.cloudipc.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.model.CameraInfo;

// The cameras a LAN search found: a row each with its name and address; the row's tag is its camera.
public class SearchCameraAdapter extends BaseAdapter {
    private final Context context;
    private CameraInfo[] cameras;

    public SearchCameraAdapter(Context context, CameraInfo[] cameras) {
        this.context = context;
        this.cameras = cameras;
    }

    public void setData(CameraInfo[] cameras) {
        this.cameras = cameras;
    }

    @Override
    public int getCount() {
        return cameras.length;
    }

    @Override
    public Object getItem(int position) {
        return cameras[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.search_camera_item, parent, false);
        CameraInfo camera = cameras[position];
        ((TextView) row.findViewById(R.id.tv_search_name)).setText(camera.getName());
        ((TextView) row.findViewById(R.id.tv_search_address)).setText(camera.getUid() + "  " + camera.getIp());
        // The tag is set again on every call, because a recycled row still carries its previous
        // camera.
        row.setTag(camera);
        return row;
    }
}
