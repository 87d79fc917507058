/*
 * Shows toasts from any thread, keeping the last one in a static field so cancel() can take it
 * down. Every public overload ends in the private show(context, text, duration), which moves to
 * the main thread first when needed.
 */
package com.zendevo.cloudipc.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

// One toast at a time: a new message replaces the one shown.
public class ToastUtils {
    private static Toast toast;

    public static void show(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String text, final int duration) {
        // a toast shows from the main thread: one asked for by a worker thread is posted there
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The runnable calls show again on the main thread, where the looper check passes and
            // the toast is made.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, text, duration);
                }
            });
            return;
        }
        // Cancelling first keeps messages from queueing one after another; three quick calls leave
        // only the third on screen.
        cancel();
        // The application context is passed so the static field holds no activity.
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }
}
