// Replacement for the item-touch-helper sample classes (not served): what a draggable, swipeable adapter does.
package co.paulburke.android.itemtouchhelperdemo.helper;

public interface ItemTouchHelperAdapter {

    /** Moves the item at fromPosition to toPosition; true when it moved. */
    boolean onItemMove(int fromPosition, int toPosition);

    /** Removes the item swiped away. */
    void onItemDismiss(int position);
}
