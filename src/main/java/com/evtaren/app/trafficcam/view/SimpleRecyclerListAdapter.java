/*
 * Backs a RecyclerView of text rows that can be reordered by dragging and removed by swiping, and
 * keeps its own copy of the items. Each row shows the output of itemToString. Pressing a row's
 * handle asks the OnStartDragListener to start a drag, and the touch helper then calls onItemMove
 * and onItemDismiss, which change the list, notify the view and report itemChanged. Clicking a
 * row's text reports itemClicked with that item. replaceAllItems swaps in new contents, and
 * getAllItems exposes them read-only.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.paulburke.android.itemtouchhelperdemo.helper.ItemTouchHelperAdapter;
import co.paulburke.android.itemtouchhelperdemo.helper.ItemTouchHelperViewHolder;
import co.paulburke.android.itemtouchhelperdemo.helper.OnStartDragListener;

import com.evtaren.app.trafficcam.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Recycler list adapter whose items can be clicked, dragged by their handle
 * and swiped away
 */
public abstract class SimpleRecyclerListAdapter<T> extends
		RecyclerView.Adapter<SimpleRecyclerListAdapter.ItemViewHolder> implements
		ItemTouchHelperAdapter {

	/**
	 * The constructor and replaceAllItems copy elements into this list, so later changes to the
	 * caller's lists do not reach the rows.
	 */
	public final List<T> items = new ArrayList<>();
	public final OnStartDragListener dragStartListener;

	/**
	 * Must be non-null for moves and dismissals, which call it without a check; only clicks test
	 * for null.
	 */
	public final ItemChangedListener changeListener;

	public interface ItemChangedListener<T> {
		/**
		 * Notifies that an item has been clicked
		 */
		void itemClicked(T item);

		/**
		 * Notifies that an item has been changed
		 */
		void itemChanged();
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder implements
			ItemTouchHelperViewHolder {

		public final TextView textView;
		public final ImageView handleView;

		public ItemViewHolder(View itemView) {
			super(itemView);
			textView = itemView.findViewById(R.id.text);
			handleView = itemView.findViewById(R.id.handle);
		}

		@Override
		public void onItemSelected() {
			// Highlights the row when the touch helper selects it; onItemClear restores the
			// transparent background.
			itemView.setBackgroundColor(Color.LTGRAY);
		}

		@Override
		public void onItemClear() {
			itemView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	public SimpleRecyclerListAdapter(Context context,
			List<T> listOfObjects, OnStartDragListener dragStartListener,
			ItemChangedListener changeListener) {
		this.dragStartListener = dragStartListener;
		this.changeListener = changeListener;
		this.items.addAll(listOfObjects);
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_main, parent, false);
		return new ItemViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onItemDismiss(int position) {
		items.remove(position);
		notifyItemRemoved(position);
		changeListener.itemChanged();
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// Removing first shifts the later items down, then inserting at toPosition places the item
		// there: for [A, B, C], moving 0 to 2 gives [B, C] and then [B, C, A].
		items.add(toPosition, items.remove(fromPosition));
		notifyItemMoved(fromPosition, toPosition);
		changeListener.itemChanged();
		return true;
	}

	@Override
	public void onBindViewHolder(final ItemViewHolder holder,
			final int position) {
		holder.textView.setText(itemToString(items.get(position)));

		// The click reads the holder's current position, which moves and removals keep up to date.
		holder.textView.setOnClickListener(v -> onItemTextClicked(holder.getAdapterPosition(), v));

		holder.handleView.setOnTouchListener((v, event) -> onHandleTouch(holder, v, event));
	}

	private boolean onHandleTouch(final ItemViewHolder holder, View v,
			MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dragStartListener.onStartDrag(holder);
		}
		// Returning false leaves the touch event unconsumed, so other handling of the same event
		// still runs after the drag starts.
		return false;
	}

	private void onItemTextClicked(int position, View v) {
		if (this.changeListener != null && this.items != null) {
			this.changeListener.itemClicked(this.items.get(position));
		}
	}

	/**
	 * @return a string representation of the item
	 */
	public abstract String itemToString(T item);

	public void replaceAllItems(List<T> newItems) {
		this.items.clear();
		this.items.addAll(newItems);
		notifyDataSetChanged();
	}

	/**
	 * @return an unmodifiable list of items
	 */
	public List<T> getAllItems() {
		// The wrapper is a live view of the adapter's list, so a caller holding it sees later
		// moves, removals and replacements.
		return Collections.unmodifiableList(this.items);
	}
}
