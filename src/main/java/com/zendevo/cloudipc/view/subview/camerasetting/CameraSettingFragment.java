/*
 * Lists the titles of ENTRIES in a ListView. A tap maps the row back to its string id and opens
 * that setting, either as its own activity or, for the dropbox entry, as DropboxSettingFragment in
 * the detail activity's container. Because that fragment takes over the title area, onCreateView
 * resets the title and left button every time the menu's view is built.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.base.BaseFragmentActivity;
import com.zendevo.cloudipc.view.subview.ModifyAccountActivity;

// The camera's settings menu: one row per setting, a tap opens it.
public class CameraSettingFragment extends BaseFragment {
    // the rows of the menu, by their titles
    private static final int[] ENTRIES = { R.string.camera_setting_account, R.string.dropbox_setting, R.string.wifi_setting };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_setting_fragment, container, false);
        // back from a setting shown in its place: the title and the back button are the menu's again
        ((TextView) getActivity().findViewById(R.id.navigate_title)).setText(AppContext.currentCamera.getName());
        // The host is cast to BaseFragmentActivity, so the menu must be hosted by such an
        // activity.
        getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseFragmentActivity) getActivity()).navigateBack();
            }
        });
        // Titles are resolved in ENTRIES order, so list position i is ENTRIES[i]. A new row needs
        // its id here and a case in open.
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

    /**
     * Switches on the string id of the row's title, so the ids double as keys. An id without a
     * case does nothing.
     */
    private void open(int entry) {
        switch (entry) {
            case R.string.camera_setting_account:
                startActivity(new Intent(getActivity(), ModifyAccountActivity.class));
                break;
            case R.string.dropbox_setting:
                // The container id belongs to MyCameraDetailFragmentActivity's layout, so this
                // entry works only when the menu is shown there.
                forwardTo(getFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, new DropboxSettingFragment());
                break;
            case R.string.wifi_setting:
                startActivity(new Intent(getActivity(), WifiSetting.class));
                break;
            default:
                break;
        }
    }
}
