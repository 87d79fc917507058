/*
 * A themed dialog around a single message TextView; callers set text, progress or a result on it
 * and close it at once, after a delay, or after showing the result.
 */
package com.zendevo.cloudipc.userwidget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

import com.entrematic.camera.R;

// A progress dialog with a message.
public class LoadingDialog extends Dialog {

    public interface OnDismissListener {
        void onDismiss();
    }

    private final TextView messageText;

    public LoadingDialog(Context context, boolean cancelable) {
        super(context, R.style.myDialog);
        setContentView(R.layout.loading_dialog);
        // cancelable decides whether the back key may close the dialog; updateProgress and
        // dismissDelayed change this later.
        setCancelable(cancelable);
        messageText = (TextView) findViewById(R.id.tv_loading_msg);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setDismissListener(final OnDismissListener listener) {
        // Holds only one listener: a second call replaces the first.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
    }

    public void setMessage(int resId) {
        messageText.setText(resId);
    }

    // the progress of a long step, in percent
    public void updateProgress(boolean cancelable, int progress) {
        setCancelable(cancelable);
        // Shows the number with a percent sign, so 42 reads 42%; the value is not checked against
        // 0 to 100.
        messageText.setText(progress + "%");
    }

    // closes the dialog after delay ms; until then it may be cancelled or not
    public void dismissDelayed(boolean cancelable, int delay) {
        setCancelable(cancelable);
        // Posting through the message view runs the dismiss on the UI thread after delay
        // milliseconds.
        messageText.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delay);
    }

    public String getMessage() {
        return messageText.getText().toString();
    }

    // shows how the work ended; the dialog stays until it is closed
    public void showResult(boolean ok, int resId) {
        messageText.setText(resId);
        // The colour stays for later messages too, since nothing here sets it back.
        messageText.setTextColor(ok ? Color.rgb(0, 150, 0) : Color.RED);
        show();
    }

    public void setTips(int title, int tip1, int tip2) {
        Context context = getContext();
        // Joins the three strings on separate lines.
        messageText.setText(context.getString(title) + "\n" + context.getString(tip1) + "\n" + context.getString(tip2));
    }

    // shows how the work ended, then closes
    public void dismissWithResult(boolean ok, int resId) {
        showResult(ok, resId);
        // Closes 1500 ms after the result shows.
        messageText.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1500);
    }
}
