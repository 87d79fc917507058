package com.zendevo.cloudipc.userwidget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
        setCancelable(cancelable);
        messageText = (TextView) findViewById(R.id.tv_loading_msg);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setDismissListener(final OnDismissListener listener) {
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

    // shows how far the work is, in percent; a finished one closes the dialog
    public void updateProgress(boolean finished, int progress) {
        if (finished) {
            dismiss();
        } else {
            messageText.setText(progress + " %");
        }
    }
}
