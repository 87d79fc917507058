/*
 * Wraps one full-width, single-line EditText with an email keyboard type and a hint; callers work
 * on the public editText directly.
 */
package com.zendevo.cloudipc.userwidget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.entrematic.camera.R;

// An email field.
public class EmailInput extends LinearLayout {
    public EditText editText;

    public EmailInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        // The email variation only shapes the keyboard; nothing here checks the address.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText.setHint(R.string.login_email_hint);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
