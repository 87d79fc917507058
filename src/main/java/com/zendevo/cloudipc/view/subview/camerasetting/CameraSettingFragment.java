package com.zendevo.cloudipc.view.subview.camerasetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.view.subview.ModifyAccountActivity;

// The camera's settings menu: one row per setting, a tap opens it.
public class CameraSettingFragment extends BaseFragment {
    // the rows of the menu, by their titles
    private static final int[] ENTRIES = { R.string.camera_setting_account };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_setting_fragment, container, false);
        String[] titles = new String[ENTRIES.length];
        for (int i = 0; i < ENTRIES.length; i++) {
            titles[i] = getString(ENTRIES[i]);
        }
        ListView list = (ListView) view.findViewById(R.id.lv_camera_setting);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                open(ENTRIES[position]);
            }
        });
        return view;
    }

    private void open(int entry) {
        switch (entry) {
            case R.string.camera_setting_account:
                startActivity(new Intent(getActivity(), ModifyAccountActivity.class));
                break;
            default:
                break;
        }
    }
}
