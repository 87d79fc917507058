/*
 * Places a one-line text field next to a checkbox that switches the field between plain and masked
 * display; getText and setText reach the inner field.
 */
package com.zendevo.cloudipc.userwidget;

import android.content.Context;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.entrematic.camera.R;

// A text field with a box that shows or hides what is typed; it starts shown.
public class CommonEditInputVisible extends LinearLayout {
    private final EditText editText;

    public CommonEditInputVisible(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // Width 0 with weight 1 lets the field take all the space the checkbox leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        CheckBox visible = new CheckBox(context);
        visible.setText(R.string.s_show_text);
        // Checked before the listener is attached, so no callback fires here; the field starts
        // plain because a new EditText has no masking.
        visible.setChecked(true);
        visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Only the display changes: checked shows the text, unchecked masks it, and the
                // typed text itself stays the same.
                editText.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
            }
        });
        addView(visible, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns the field's own Editable, not a copy.
     */
    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
