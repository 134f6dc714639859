// Replacement for the item-touch-helper sample classes (not served): asked to start dragging a row.
package co.paulburke.android.itemtouchhelperdemo.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
