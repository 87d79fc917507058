/*
 * Puts a masked one-line field beside a checkbox that unmasks it while checked; callers read
 * inputEdit directly and may set its hint.
 */
package com.zendevo.cloudipc.userwidget;

import android.content.Context;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.entrematic.camera.R;

// A password field with a box that shows what is typed; it starts hidden.
public class PasswordInputVisible extends LinearLayout {
    public EditText inputEdit;

    public PasswordInputVisible(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputEdit = new EditText(context);
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputEdit.setSingleLine(true);
        // Width 0 with weight 1 gives the field all the room the checkbox leaves.
        addView(inputEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        CheckBox visible = new CheckBox(context);
        visible.setText(R.string.s_show_text);
        // The box starts unchecked, which matches the masked start, so no first callback is
        // needed.
        visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Checked swaps in a method that shows the text and unchecked puts the mask back;
                // the input type stays a password throughout.
                inputEdit.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
            }
        });
        addView(visible, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPswHint(int resId) {
        inputEdit.setHint(resId);
    }
}
