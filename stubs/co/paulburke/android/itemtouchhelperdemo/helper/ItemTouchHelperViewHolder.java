// Replacement for the item-touch-helper sample classes (not served): a row told when it is picked up and let go.
package co.paulburke.android.itemtouchhelperdemo.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
