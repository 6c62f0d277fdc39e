/*
 * A RelativeLayout with a HUD mode, which is off by default. When the mode is on, the layout draws
 * its children flipped top to bottom and stops delivering touch events. setHudMode only stores the
 * flag. dispatchDraw checks the flag on each draw, and both touch methods check it on each event.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MirrorRelativeLayout extends RelativeLayout {
    private boolean hudMode = false;

    public MirrorRelativeLayout(Context context) {
        super(context);
    }

    public MirrorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MirrorRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The flag takes effect on the next draw; this setter does not ask for a redraw itself.
     */
    public void setHudMode(boolean enable) {
        hudMode = enable;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (hudMode) {
            // save and restore keep the flip limited to the children drawn between them.
            canvas.save();
            // Mirror vertically
            canvas.scale(1, -1, getWidth() / 2f, getHeight() / 2f);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false before calling super reports the touch as unhandled, so no child
        // receives it while HUD mode is on.
        if (hudMode) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hudMode) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
