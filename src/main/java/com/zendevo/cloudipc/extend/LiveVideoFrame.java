/*
 * Wraps the video view and interprets touches on it. The first touch of every gesture goes to
 * onVideoTouch and a single tap to onVideoClick. A pinch changes a scale that is applied to each
 * child and kept between 1 and 4, but only while allowScale is set. Switching scaling off resets
 * the scale, and showSnapEffect dims the frame and fades it back.
 */
package com.zendevo.cloudipc.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

// The frame around the live video: a tap or a touch goes to the listener, two fingers zoom the
// video (1x to 4x) once scaling is allowed, and a snapshot flashes.
public class LiveVideoFrame extends FrameLayout {

    public interface LiveVideoListener {
        void onVideoClick();

        void onVideoTouch();
    }

    private LiveVideoListener listener;
    private boolean allowScale;
    private float scale = 1f;
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;

    public LiveVideoFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    listener.onVideoClick();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (allowScale) {
                    // The factor multiplies the current scale and the result is clamped. At 3.5, a
                    // factor of 1.5 gives 5.25, which is held at 4. At 1, a factor of 0.8 stays at
                    // 1.
                    scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                    for (int i = 0; i < getChildCount(); i++) {
                        // Each child scales about its own pivot, which is its centre by default.
                        getChildAt(i).setScaleX(scale);
                        getChildAt(i).setScaleY(scale);
                    }
                }
                return true;
            }
        });
    }

    public void setLiveVideoListener(LiveVideoListener listener) {
        this.listener = listener;
    }

    // scaling works only while video plays; switching it off returns the video to its size
    public void setAllowScaleOperate(boolean allow) {
        allowScale = allow;
        if (!allow) {
            scale = 1f;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setScaleX(1f);
                getChildAt(i).setScaleY(1f);
            }
        }
    }

    public void showSnapEffect() {
        // Drops to 20% opacity and fades back to full over 300 ms.
        setAlpha(0.2f);
        animate().alpha(1f).setDuration(300).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first finger's down is reported, so this fires once per gesture.
        if (listener != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            listener.onVideoTouch();
        }
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // Returning true keeps the rest of each gesture coming to this view, and both detectors
        // need those events.
        return true;
    }
}
