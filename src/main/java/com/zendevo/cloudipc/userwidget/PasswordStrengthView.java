/*
 * Stacks a password field, a strength line and an info line; every edit re-rates the text by how
 * many kinds of character it mixes and colours the strength line to match.
 */
package com.zendevo.cloudipc.userwidget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.entrematic.camera.R;

// A new password field that shows how strong the typed password is (how many of digits, letters
// and symbols it mixes) and a note on the rules.
public class PasswordStrengthView extends LinearLayout {
    public EditText editText;
    private final TextView strengthText;
    private final TextView infoText;

    public PasswordStrengthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setHint(R.string.login_input_pwd);
        editText.setSingleLine(true);
        strengthText = new TextView(context);
        infoText = new TextView(context);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(strengthText);
        addView(infoText);
        // afterTextChanged runs on each change, setText included, so the rating always follows the
        // current text.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showStrength(s.toString());
            }
        });
    }

    /**
     * The rule note is fixed text set by the caller; it does not change with typing.
     */
    public void setPasswordInfo(int resId) {
        infoText.setText(resId);
    }

    private void showStrength(String password) {
        // Counts kinds from 0 to 3: digits, ASCII letters, and anything else. A letter such as ä
        // counts as a symbol, so "pässwort" rates medium.
        int kinds = (password.matches(".*[0-9].*") ? 1 : 0) + (password.matches(".*[a-zA-Z].*") ? 1 : 0)
                + (password.matches(".*[^0-9a-zA-Z].*") ? 1 : 0);
        // Empty text clears the label but leaves its last colour.
        if (password.isEmpty()) {
            strengthText.setText("");
        } else if (kinds <= 1) {
            strengthText.setText(R.string.password_strength_weak);
            strengthText.setTextColor(Color.RED);
        } else if (kinds == 2) {
            strengthText.setText(R.string.password_strength_medium);
            strengthText.setTextColor(Color.rgb(230, 140, 0));
        } else {
            strengthText.setText(R.string.password_strength_strong);
            strengthText.setTextColor(Color.rgb(0, 150, 0));
        }
    }
}
