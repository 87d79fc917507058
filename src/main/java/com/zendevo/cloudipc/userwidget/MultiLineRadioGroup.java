/*
 * Keeps one choice across RadioButtons nested at any depth: each check walks the whole tree and
 * remembers the chosen id.
 */
package com.zendevo.cloudipc.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

// A radio group whose buttons may sit in several rows (nested layouts): one is checked at a time.
public class MultiLineRadioGroup extends LinearLayout {
    private int checkedId = View.NO_ID;

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void check(int id) {
        checkedId = id;
        // Every RadioButton whose id differs is unchecked, so passing View.NO_ID unchecks them
        // all.
        check(this, id);
    }

    private void check(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(child.getId() == id);
            } else if (child instanceof ViewGroup) {
                // Recurses into nested layouts so that buttons in inner rows are reached.
                check((ViewGroup) child, id);
            }
        }
    }

    public void select(RadioButton button) {
        check(button.getId());
    }

    public int getCheckedRadioButtonId() {
        // The id last passed to check or select, NO_ID before any call; it is not read back from
        // the buttons.
        return checkedId;
    }
}
