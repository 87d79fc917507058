/*
 * Checks the three-page guide: the dot indicator follows the current page, the login button on the
 * last page opens the login screen and finishes the guide, and back asks before leaving.
 */
package com.zendevo.cloudipc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.entrematic.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * Returns the resource id that the image's drawable was created from, read through its
     * Robolectric shadow, so that indicator states can be compared with drawable resources.
     */
    private static int drawn(ImageView view) {
        Drawable drawable = view.getDrawable();
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void threePagesWithIndicatorThenLogin() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Moving to the second page must mark its dot as selected and the first dot as normal.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.icon_guide_normal, drawn((ImageView) activity.findViewById(R.id.guide_radio_1)));
        assertEquals(R.drawable.icon_guide_select, drawn((ImageView) activity.findViewById(R.id.guide_radio_2)));
        pager.setCurrentItem(2);
        assertEquals(R.drawable.icon_guide_select, drawn((ImageView) activity.findViewById(R.id.guide_radio_3)));
        // guideView3 is the page view that holds the login button. Clicking it must start login
        // and finish the guide.
        activity.guideView3.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksFirst() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Back is sent straight to onKeyDown and must open a dialog showing the exit message
        // instead of leaving.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.s_exit_message),
                ((android.widget.TextView) dialog.getWindow().findViewById(R.id.textview_content)).getText().toString());
    }
}
