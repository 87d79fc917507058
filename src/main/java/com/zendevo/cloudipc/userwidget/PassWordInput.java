/*
 * Wraps one full-width, single-line EditText typed as a password, so its text is masked, with the
 * login password hint; callers use the public editText.
 */
package com.zendevo.cloudipc.userwidget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.entrematic.camera.R;

// A password field: the text is hidden.
public class PassWordInput extends LinearLayout {
    public EditText editText;

    public PassWordInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        // The text class plus the password variation masks the characters as they are typed.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setHint(R.string.login_input_pwd);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
