/*
 * Lists favourite group names for AddFavouriteCamActivity. Each row shows an add icon or a delete
 * icon, depending on whether the activity reports the current camera as already in that group.
 * Tapping an icon calls back into the activity to add the camera to that group or remove it.
 * Counting and lookups read this adapter's own groups list, which update replaces before
 * notifyDataSetChanged redraws the rows. Rows are recycled through a view holder stored as the
 * row's tag.
 */
package com.evtaren.app.trafficcam.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.AddFavouriteCamActivity;
import com.evtaren.app.trafficcam.R;

import java.util.ArrayList;
import java.util.List;

public class FavGroupListAdapter extends ArrayAdapter<String> {

	public final AddFavouriteCamActivity activity;
	/**
	 * The overridden getCount, getItem and getPosition read this field, not the list held by the
	 * base ArrayAdapter.
	 */
	public List<String> groups;

	public FavGroupListAdapter(final AddFavouriteCamActivity activity,
			final ArrayList<String> groups) {
		super(activity, R.layout.fav_group_list_item, groups);
		this.activity = activity;
		this.groups = groups;
	}

	public static class FavGroupViewHolder {
		public TextView groupNameView;
		public ImageView addFavImage;
		public ImageView deleteFavImage;
	}

	public final void bindView(View view, int position) {
		FavGroupViewHolder holder = (FavGroupViewHolder) view.getTag();
		final String groupName = getItem(position);
		holder.groupNameView.setText(groupName);
		
		// Exactly one of the two icons is visible at a time: delete when the camera is in the
		// group, add otherwise.
		boolean currentlyInFav = activity.isCamCurrentlyInFav(groupName);
		holder.addFavImage.setVisibility(currentlyInFav ? View.GONE : View.VISIBLE);
		// The listeners are set on every bind, replacing those from a recycled row's previous
		// position, so each tap acts on the group now shown.
		holder.addFavImage.setOnClickListener((view1) -> {
			addToGroup(groupName,view1);
		});
		
		holder.deleteFavImage.setVisibility(currentlyInFav ? View.VISIBLE : View.GONE);
		holder.deleteFavImage.setOnClickListener((view1) -> {
			removeFromGroup(groupName,view1);
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			row = inflater.inflate(R.layout.fav_group_list_item, parent, false);
			FavGroupViewHolder holder = new FavGroupViewHolder();
			holder.groupNameView = AppHelper.findById(row, R.id.group_name);
			holder.addFavImage = AppHelper.findById(row, R.id.add_fav_image);
			holder.deleteFavImage = AppHelper.findById(row, R.id.delete_fav_image);
			row.setTag(holder);
		}
		bindView(row, position);
		return row;
	}

	public void update(ArrayList<String> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	private void addToGroup(String groupName,View anchorView) {
		activity.addCamToFavGroup(groupName);
	}
	
	private void removeFromGroup(String groupName,View anchorView) {
		activity.removeCamFromFavGroup(groupName);
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of failing.
		return groups == null ? 0 : groups.size();
	}

	@Override
	public String getItem(int index) {
		return groups.get(index);
	}

	@Override
	public int getPosition(String object) {
		return groups.indexOf(object);
	}

}
