/*
 * A CamImageView with no floating menu and no expand or collapse, whose swipes are handed to a
 * listener set through registerUnderlyingSwipeListener instead of being handled by the view. Until
 * a listener is registered, each swipe is ignored.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.RequiresApi;

import com.evtaren.app.commons.gesture.SwipeListener;

public class CamImageView2 extends CamImageView {

    /**
     * Null until registration; each swipe handler checks it before forwarding.
     */
    public SwipeListener underlyingListener;

    public CamImageView2(Context context) {
        super(context);
    }

    public CamImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CamImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CamImageView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onDownToUp() {
        if (underlyingListener != null) {
            underlyingListener.onDownToUp();
        }
    }

    @Override
    public void onLeftToRight() {
        if (underlyingListener != null) {
            underlyingListener.onLeftToRight();
        }
    }

    @Override
    public void onRightToLeft() {
        if (underlyingListener != null) {
            underlyingListener.onRightToLeft();
        }
    }

    @Override
    public void onUpToDown() {
        // Unlike the base class, a down swipe does not call refresh here; only the registered
        // listener acts on it.
        if (underlyingListener != null) {
            underlyingListener.onUpToDown();
        }
    }

    @Override
    public boolean fabSupported() {
        return false;
    }

    @Override
    public boolean expandShrinkSupported() {
        // Makes initView hide the expand icon and makes clicks on the description section do
        // nothing.
        return false;
    }

    public void registerUnderlyingSwipeListener(SwipeListener swipeListener) {
        // Replaces any earlier listener; only one is held at a time.
        underlyingListener = swipeListener;
    }
}
