/*
 * Shows a list of Camera objects as rows holding each camera's location text. It also supplies the
 * filter test that the SimpleArrayAdapter base applies to each camera. getView inflates a row only
 * when no recycled view is offered, and keeps the location TextView in a holder set as the row's
 * tag. bindView then reads that tag to fill the row, so it needs a row built by getView.
 */
package com.evtaren.app.trafficcam.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtaren.app.commons.SimpleArrayAdapter;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.model.Camera;

import java.util.ArrayList;

public class CameraListAdapter extends SimpleArrayAdapter<Camera> {

	public final int resource;

	public CameraListAdapter(Context context, ArrayList<Camera> objects) {
		this(context,R.layout.camera_list_item,objects);
	}
	public CameraListAdapter(Context context, int resource, ArrayList<Camera> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}
	
	@Override
	public boolean filterObject(Camera camera,String constraint) {
		String address = camera.location;
		// A camera with no location always passes the filter, so it stays listed whatever text is
		// typed.
		if( address == null ) return true;
		// Both sides are lowercased, so the match ignores case: a location "Orchard Rd" passes for
		// the constraint "ORCH".
		return address.toLowerCase().contains(constraint.toLowerCase());
	}
	
	public static class CameraListViewHolder {
		public TextView locationView;
	}
	
	public final void bindView(View view, int position) {
		CameraListViewHolder holder = (CameraListViewHolder) view.getTag();
		Camera camera = getItem(position);
		holder.locationView.setText(camera.location);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if( row == null ) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// The parent supplies layout parameters, but attachToRoot is false because the list
			// attaches the row itself.
			row = inflater.inflate(resource, parent, false);
			CameraListViewHolder holder = new CameraListViewHolder();
			holder.locationView = row.findViewById(R.id.location);
			row.setTag(holder);
		}
		bindView(row,position);
		return row;
	}

}
