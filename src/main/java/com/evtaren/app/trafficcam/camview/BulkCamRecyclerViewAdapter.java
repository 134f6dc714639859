/*
 * Shows a list of cameras in a RecyclerView. Each row has the camera's location text and an image
 * loaded through the app's camera loader. The adapter keeps its own copy of the list.
 * replaceAllItems swaps the whole list and getAllItems exposes it read-only. Taps on a row's image
 * go through onCameraClicked to the ItemClickedListener given at construction, and the view holder
 * recolors its row when it is selected or cleared.
 */
package com.evtaren.app.trafficcam.camview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.paulburke.android.itemtouchhelperdemo.helper.ItemTouchHelperViewHolder;

import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BulkCamRecyclerViewAdapter extends RecyclerView.Adapter<BulkCamRecyclerViewAdapter.ItemViewHolder> {

	public final List<Camera> cameras;
	public final Context context;
	public final ItemClickedListener itemClickListener;

	/**
	 * Clears and refills the same list instance, so the final field and any read-only view
	 * returned by getAllItems see the new items. The whole list is redrawn because no item-level
	 * change is tracked.
	 */
	@SuppressLint("NotifyDataSetChanged")
	public void replaceAllItems(final List<Camera> cameras) {
		this.cameras.clear();
		this.cameras.addAll(cameras);
		notifyDataSetChanged();
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

		public final TextView textView;
		public final ImageView imageView;

		public ItemViewHolder(final View itemView) {
			super(itemView);
			textView = itemView.findViewById(R.id.text);
			imageView = itemView.findViewById(R.id.image_view);
		}

		@Override
		public void onItemSelected() {
			itemView.setBackgroundColor(Color.LTGRAY);
		}

		@Override
		public void onItemClear() {
			itemView.setBackgroundColor(Color.TRANSPARENT);
		}

	}

	/**
	 * Looks up the camera at the bound position and hands it to the listener; without a listener
	 * nothing happens.
	 */
	private void onCameraClicked(final int position, View view) {
		if (null != itemClickListener && null != cameras) {
			itemClickListener.itemClicked(cameras.get(position));
		}
	}

	public List<Camera> getAllItems() {
		return Collections.unmodifiableList(cameras);
	}

	public BulkCamRecyclerViewAdapter(final Context context, final List<Camera> cameras, final ItemClickedListener itemClickListener) {
		this.context = context;
		this.itemClickListener = itemClickListener;
		// Copies the input so later changes to the caller's list do not reach the adapter; a null
		// list becomes an empty one, so getItemCount returns zero.
		this.cameras = (cameras == null ? new ArrayList<>() : new ArrayList<>(cameras));
	}

	@Override
	public int getItemCount() {
		return this.cameras.size();
	}

	@Override
	public ItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		final View view = layoutInflater.inflate(R.layout.bulk_cam_list_item, parent, false);
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ItemViewHolder holder, final int position) {
		final Camera camera = cameras.get(position);
		if (null == camera) {
			return;
		}
		holder.textView.setText(camera.location);
		holder.imageView.setOnClickListener(view -> onCameraClicked(position, view));
		TrafficCamUtil.getCamApp(context).loadCameraImage(holder.imageView, camera, null, null, null);
	}

	public interface ItemClickedListener {
		void itemClicked(final Camera camera);
	}

}
