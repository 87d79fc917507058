/*
 * Builds a single-choice list of camera names with one row preselected; a tap reports that row
 * through the caller's handler and closes the dialog.
 */
package com.zendevo.cloudipc.userwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.entrematic.camera.R;

// Lists the user's cameras; a tap sends 1109 with the camera's index in arg1 and closes the list.
public class CameraPickerDialog extends Dialog {

    public CameraPickerDialog(Context context, int defaultIndex, String[] names, final Handler handler, int style) {
        // A style of 0 means the app's myDialog theme; any other value is used as a theme id.
        super(context, style == 0 ? R.style.myDialog : style);
        setContentView(R.layout.camera_picker_dialog);
        ListView list = (ListView) findViewById(R.id.lv_camera_picker);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Marks the row at defaultIndex as checked, so that row shows selected when the list
        // opens.
        list.setItemChecked(defaultIndex, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position goes in arg1 and arg2 is 0; the order of names decides which
                // camera a position means.
                handler.obtainMessage(1109, position, 0).sendToTarget();
                dismiss();
            }
        });
    }
}
