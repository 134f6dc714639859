package com.evtaren.app.commons.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evtaren.app.commons.DisplayUtil;

/**
 * Turns flings on a view into the four swipe directions. The view passes its own touch events to
 * onMotionEvent, so no listener is set on it.
 */
public class SwipeHelper extends GestureDetector.SimpleOnGestureListener {

    /**
     * A fling shorter than this along its main axis is not a swipe.
     */
    public static final int MIN_SWIPE_DISTANCE_DP = 40;

    public final SwipeListener listener;
    public final GestureDetector gestureDetector;
    public final int minSwipeDistancePx;

    public SwipeHelper(Context context, View view, SwipeListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, this);
        this.minSwipeDistancePx = DisplayUtil.dpToPx(MIN_SWIPE_DISTANCE_DP);
    }

    public boolean onMotionEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Claims the gesture from its start, or the later events of a fling would not arrive.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        if (start == null || end == null) {
            return false;
        }
        return onSwipe(end.getX() - start.getX(), end.getY() - start.getY());
    }

    /**
     * The longer axis decides the direction; a move shorter than the minimum is ignored.
     */
    public boolean onSwipe(float dx, float dy) {
        if (Math.abs(dx) > Math.abs(dy)) {
            if (Math.abs(dx) < minSwipeDistancePx) {
                return false;
            }
            if (dx > 0) {
                listener.onLeftToRight();
            } else {
                listener.onRightToLeft();
            }
        } else {
            if (Math.abs(dy) < minSwipeDistancePx) {
                return false;
            }
            if (dy > 0) {
                listener.onUpToDown();
            } else {
                listener.onDownToUp();
            }
        }
        return true;
    }
}
