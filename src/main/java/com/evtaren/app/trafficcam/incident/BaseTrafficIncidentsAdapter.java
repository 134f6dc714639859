/*
 * Base expandable-list adapter over a list of TrafficIncidentGroup, where each group's incidents
 * are its children. Subclasses supply the group and child layouts and build the views. Group and
 * child lookups catch any exception, log it and return 0 or null, so subclasses must cope with a
 * null group or child. Ids are plain positions and are not stable, since repopulateData can swap
 * the whole list. scrollToIncident locates an incident's group and child positions to expand and
 * select it.
 */
package com.evtaren.app.trafficcam.incident;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.annotation.LayoutRes;

import com.evtaren.app.commons.functional.Consumer;
import com.evtaren.app.commons.map.GoogleMapIntent;

import java.util.ArrayList;

public abstract class BaseTrafficIncidentsAdapter extends BaseExpandableListAdapter {

	public static final String TAG = BaseTrafficIncidentsAdapter.class.getSimpleName();
	
	public final Context context;
	public final LayoutInflater inflater;
	public ArrayList<TrafficIncidentGroup> groups;
	public final Consumer<TrafficIncident> clickConsumer;

	public BaseTrafficIncidentsAdapter(Context context, ArrayList<TrafficIncidentGroup> groups, Consumer<TrafficIncident> clickConsumer) {
		this.context = context;
		this.groups = groups;
		inflater = LayoutInflater.from(context);
		GoogleMapIntent.supportMapIntent(context);//for intenting to google map
		this.clickConsumer = clickConsumer;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift whenever the list is replaced, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(
            int groupPosition, int childPosition) {
		return true;
	}
	
    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        try {
            // A position out of range, or a null list, gives zero children instead of crashing the
            // list.
            return groups.get(groupPosition).getIncidentCount();
        } catch (Exception e) {
            Log.e(TAG, "exception!", e);
            return 0;
        }
    }
    
    @LayoutRes
    public abstract int childViewInt();

    @Override
    public TrafficIncident getChild(final int groupPosition, final int childPosition) {
        try {
            // Returns null for a bad position, so child views must check for null before binding.
            return groups.get(groupPosition).getIncident(childPosition);
        } catch (Exception e) {
            Log.e(TAG, "exception!", e);
            return null;
        }
    }

    @Override
    public long getGroupId(final int groupPosition) {
    	return groupPosition;
    }

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}
	
	@LayoutRes
	public abstract int groupViewInt();

	@Override
    public TrafficIncidentGroup getGroup(final int groupPosition) {
        try {
            return groups.get(groupPosition);
        } catch (Exception e) {
            Log.e(TAG, "exception!", e);
            return null;
        }
    }
	
	/**
	 * Only the reference is swapped; notifyDataSetChanged makes the list ask again for counts and
	 * views.
	 */
	public void repopulateData(final ArrayList<TrafficIncidentGroup> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}
	
	/**
	 * Walks the groups in order, with groupIndex counting the groups already passed, and stops at
	 * the first group that contains the incident. For example, an incident at child 2 of the third
	 * group gives expandGroup(2) and then setSelectedChild(2, 2, true). If no group holds the
	 * incident, the list is left unchanged.
	 */
	public void scrollToIncident(TrafficIncident incident,ExpandableListView list) {
		int groupIndex = 0;
		for( TrafficIncidentGroup group : groups ) {
			int incidentIndex = group.indexOfIncident(incident);
			if( incidentIndex != -1 ) {
				list.expandGroup(groupIndex);
				list.setSelectedChild(groupIndex, incidentIndex, true);
				break;
			}
			groupIndex++;
		}
	}
	
}
