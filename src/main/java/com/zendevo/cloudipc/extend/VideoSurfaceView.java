/*
 * Decodes and paints one camera stream. While the view is attached, a background thread polls
 * GetVideoData every 40 ms for deviceHandle, once isReady is true and the handle is positive. show
 * turns each frame into a bitmap, swaps it into frame under the view's lock, which onDraw also
 * takes, and puts it in AppContext.lastFrame. reset and snapshot only set flags that show checks
 * on its next frame.
 */
package com.zendevo.cloudipc.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.fos.sdk.FosDec_Data;
import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppContext;

import java.nio.ByteBuffer;

// Draws the video the camera SDK decodes for the session deviceHandle. It tells the play handler
// about the first frame after a reset (1120) and about the frame a snapshot asked for (1122), and
// counts the bytes it receives per second.
public class VideoSurfaceView extends View {
    public boolean isReady;
    public int displayMode;
    public int deviceHandle;
    private Handler playHandler;
    private Bitmap frame;
    private volatile boolean firstShown;
    private volatile boolean snapRequested;
    private long bytes;
    private long flowValue;
    private long flowSince;
    private volatile boolean decoding;

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayHandler(Handler handler) {
        playHandler = handler;
    }

    // the next frame counts as the first again
    public void reset() {
        firstShown = false;
    }

    // the next frame is kept as a picture (AppContext.lastFrame) and 1122 sent
    public void snapshot() {
        snapRequested = true;
    }

    // bytes received in the last second
    public long getCurrFlowValue() {
        return flowValue;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        decoding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (decoding) {
                    // Read once per pass, so a handle changed by another thread cannot split one
                    // pass between two sessions.
                    int handle = deviceHandle;
                    FosDec_Data data = new FosDec_Data();
                    if (isReady && handle > 0 && FosSdkJNI.GetVideoData(handle, data) == FosSdkJNI.OK) {
                        show(data);
                    }
                    SystemClock.sleep(40);
                }
            }
        }).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The thread sees the cleared flag on its next pass and ends.
        decoding = false;
        super.onDetachedFromWindow();
    }

    private void show(FosDec_Data data) {
        // A new bitmap for every frame, width by height, filled from the first len bytes as
        // ARGB_8888 pixels.
        Bitmap bitmap = Bitmap.createBitmap(data.width, data.height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data.data, 0, data.len));
        synchronized (this) {
            frame = bitmap;
            long now = SystemClock.elapsedRealtime();
            bytes += data.len;
            // For example, 150000 bytes counted over 1500 ms give 100000 bytes a second, and
            // counting then restarts from this frame.
            if (now - flowSince >= 1000) {
                flowValue = bytes * 1000 / Math.max(1000, now - flowSince);
                bytes = 0;
                flowSince = now;
            }
        }
        AppContext.lastFrame = bitmap;
        AppContext.hasSnapshot = true;
        postInvalidate();
        Handler handler = playHandler;
        if (handler == null) {
            return;
        }
        // 1120 is sent only once until reset clears the flag again.
        if (!firstShown) {
            firstShown = true;
            handler.sendEmptyMessage(1120);
        }
        // Sent after lastFrame already holds this frame.
        if (snapRequested) {
            snapRequested = false;
            handler.sendEmptyMessage(1122);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap;
        synchronized (this) {
            bitmap = frame;
        }
        if (bitmap != null) {
            // The frame is stretched over the whole view, whatever its aspect ratio.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
