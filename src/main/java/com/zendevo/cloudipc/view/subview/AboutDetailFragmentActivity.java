/*
 * Fills one title and one text view from string resources chosen by the "tagfragment" extra; only
 * the left navigation button stays active, and it closes the screen.
 */
package com.zendevo.cloudipc.view.subview;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.base.BaseFragmentActivity;

import java.io.Serializable;

// The pages the About tab opens, picked by the "tagfragment" extra: the FAQ, the app settings, help
// and feedback, and the new version.
public class AboutDetailFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutdetail);
        // The right-hand buttons of the navigation bar are not used on these pages.
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_rightok).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.navigate_title);
        TextView text = (TextView) findViewById(R.id.tv_about_detail);
        // The comparisons start from the constants, so a missing extra (null) matches none of them
        // and the layout's own texts stay.
        Serializable tag = getIntent().getSerializableExtra("tagfragment");
        if (Constants.TAG_FAQ.equals(tag)) {
            title.setText(R.string.about_faq);
            text.setText(R.string.about_faq_text);
        } else if (Constants.TAG_APP_SETTING.equals(tag)) {
            title.setText(R.string.about_app_setting);
            text.setText(R.string.about_app_setting_text);
        } else if (Constants.TAG_HELP_FEEDBACK.equals(tag)) {
            title.setText(R.string.about_help_feedback);
            text.setText(R.string.about_help_feedback_text);
        } else if (Constants.TAG_UPDATE.equals(tag)) {
            title.setText(R.string.about_check_update);
            // Formats the version name of AppContext.versionInfo into the text, so versionInfo
            // must be set before this page opens.
            text.setText(getString(R.string.about_update_text, AppContext.versionInfo.getVersionName()));
        }
    }

    @Override
    public void onClick(View v) {
        // Only btn_navigate_left has this listener, so any click here closes the page.
        finish();
    }
}
