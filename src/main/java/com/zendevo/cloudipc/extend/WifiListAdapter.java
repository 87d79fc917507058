/*
 * Shows Wi-Fi scan results in the platform's one-line item layout. A null list gives zero rows.
 * The list is kept as given, so changes to it show after notifyDataSetChanged.
 */
package com.zendevo.cloudipc.extend;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

// The Wi-Fi networks the phone sees, one row each, named by their SSID; a row's tag is its ScanResult.
public class WifiListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ScanResult> scanResults;

    public WifiListAdapter(Context context, List<ScanResult> scanResults) {
        this.context = context;
        this.scanResults = scanResults;
    }

    @Override
    public int getCount() {
        return scanResults == null ? 0 : scanResults.size();
    }

    @Override
    public Object getItem(int position) {
        return scanResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_list_item_1 is a TextView, which is why the row itself is cast
            // below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ScanResult scan = scanResults.get(position);
        ((TextView) convertView).setText(scan.SSID);
        convertView.setTag(scan);
        return convertView;
    }
}
