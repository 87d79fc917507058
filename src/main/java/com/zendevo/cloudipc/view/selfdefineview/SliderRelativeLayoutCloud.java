/*
 * Handles the slide gesture itself: onInterceptTouchEvent claims a touch that starts on the back
 * button, and onTouchEvent moves the button with the finger, then either sends the message or puts
 * the button back. bind must come before any touch, since the up path uses handler and placeButton
 * without a null check. After a successful slide the button stays where it was let go until
 * reset() is called.
 */
package com.zendevo.cloudipc.view.selfdefineview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

// The bar under the cloud player with a back button to slide: slid past a third of the bar, it
// sends what 1 to the bound handler; let go earlier, the button returns. The invisible button keeps
// the button's place while it slides.
public class SliderRelativeLayoutCloud extends RelativeLayout {
    private Handler handler;
    private Button backButton;
    private Button placeButton;
    private float downX;
    private boolean sliding;

    public SliderRelativeLayoutCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Handler handler, Button backButton, Button placeButton) {
        this.handler = handler;
        this.backButton = backButton;
        this.placeButton = placeButton;
    }

    public void reset() {
        sliding = false;
        if (backButton != null) {
            backButton.setTranslationX(0);
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Taking the down here stops the Button from treating the gesture as a click; the down and
        // the rest of the gesture then come to onTouchEvent.
        return backButton != null && event.getAction() == MotionEvent.ACTION_DOWN && onButton(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a down off the button means no more events of that gesture
                // come here.
                sliding = backButton != null && onButton(event);
                downX = event.getX();
                return sliding;
            case MotionEvent.ACTION_MOVE:
                if (sliding) {
                    // Clamped at 0, so the button only moves right of where it started.
                    backButton.setTranslationX(Math.max(0, event.getX() - downX));
                }
                return sliding;
            case MotionEvent.ACTION_UP:
                // On a 900 px bar the finger must end more than 300 px right of where it went
                // down.
                if (sliding && event.getX() - downX > getWidth() / 3f) {
                    sliding = false;
                    placeButton.setVisibility(View.INVISIBLE);
                    handler.sendEmptyMessage(1);
                    return true;
                }
                reset();
                return true;
            default:
                // getAction also carries pointer indices, so a second finger lands here and puts
                // the button back, as ACTION_CANCEL does.
                reset();
                return false;
        }
    }

    private boolean onButton(MotionEvent event) {
        // getLeft and the others are in the parent's coordinates and leave out translation, so the
        // test matches the touch when the button is a direct child of this layout.
        return event.getX() >= backButton.getLeft() && event.getX() <= backButton.getRight()
                && event.getY() >= backButton.getTop() && event.getY() <= backButton.getBottom();
    }
}
