/*
 * Callbacks for the four swipe directions that SwipeHelper reports from flings.
 */
package com.evtaren.app.commons.gesture;

public interface SwipeListener {
    void onLeftToRight();

    void onRightToLeft();

    void onUpToDown();

    void onDownToUp();
}
