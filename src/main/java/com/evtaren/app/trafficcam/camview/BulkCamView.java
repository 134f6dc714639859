/*
 * Hosts one of three presentations of the same camera list: a single-camera view, or a
 * RecyclerView laid out as a list or a grid. setData and setItemClickListener only store their
 * inputs. setMode then switches visibility between the two child views and either builds a fresh
 * adapter or hands the list to the single view. refresh forwards to the component the current mode
 * uses, and SavedState carries the mode and list through configuration changes. Adapter clicks
 * come back to this view, which forwards them to the external listener.
 */
package com.evtaren.app.trafficcam.camview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.GridDividerItemDecoration;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.model.Camera;

import java.util.ArrayList;

public class BulkCamView extends FrameLayout
		implements BulkCamRecyclerViewAdapter.ItemClickedListener, Refreshable {

	public ArrayList<Camera> cameras;
	public CamViewMode mode = CamViewMode.SINGLE;

	public SingleCamView singleCamView;
	public RecyclerView recyclerView;
	public BulkCamRecyclerViewAdapter listAdapter;
	public BulkCamRecyclerViewAdapter gridAdapter;
	/**
	 * Kept apart from the adapters, which hold this view as their listener, so it can be changed
	 * without rebuilding them.
	 */
	public BulkCamRecyclerViewAdapter.ItemClickedListener itemClickListener;
	public int gridColumns;
	public GridDividerItemDecoration gridDecoration;

	public BulkCamView(@NonNull Context context) {
		super(context);
		init();
	}

	public BulkCamView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BulkCamView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public BulkCamView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public final void init() {
		// In the layout editor nothing is inflated, so the child views and the grid decoration
		// stay null.
		if (isInEditMode()) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View root = inflater.inflate(R.layout.bulk_cam_view, this, true);
		singleCamView = AppHelper.findById(root, R.id.single_cam_view);
		recyclerView = AppHelper.findById(root, R.id.recycler_view);
		// The same column count is given to the GridLayoutManager in setMode and to the divider
		// decoration here.
		gridColumns = getContext().getResources().getInteger(R.integer.cam_grid_columns);
		// One transparent drawable is passed for both divider arguments.
		Drawable dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.transparent_divider);
		gridDecoration = new GridDividerItemDecoration(dividerDrawable, dividerDrawable, gridColumns);
	}

	@Override
	public void itemClicked(Camera camera) {
		if (null != itemClickListener) {
			itemClickListener.itemClicked(camera);
		}
	}

	public static class SavedState extends BaseSavedState {
		public CamViewMode mode;
		public ArrayList<Camera> cameras = new ArrayList<>();

		public SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Fields are read in the order writeToParcel writes them: the mode name first, then the
		 * camera list. CamViewMode.of maps an unreadable name to SINGLE, so mode is never null
		 * after reading.
		 */
		public SavedState(Parcel in) {
			super(in);
			mode = CamViewMode.of(in.readString());
			in.readList(cameras, getClass().getClassLoader());
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeString(mode.name());
			out.writeList(cameras);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// State not created by onSaveInstanceState is passed to FrameLayout unchanged.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// Only the fields are restored; the child views are not switched or reloaded by this
		// method.
		this.mode = savedState.mode;
		this.cameras = savedState.cameras;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState state = new SavedState(superState);
		state.mode = this.mode;
		// The live list is referenced, not copied.
		state.cameras = this.cameras;
		return state;
	}

	@Override
	public void refresh() {
		// Only the component shown in the current mode is updated; the list and grid adapters
		// rebind their own copies of the camera list.
		switch (mode) {
			case SINGLE:
				if (singleCamView != null)
					singleCamView.refresh();
				break;
			case LIST:
				if (listAdapter != null)
					listAdapter.notifyDataSetChanged();
				break;
			case GRID:
				if (gridAdapter != null)
					gridAdapter.notifyDataSetChanged();
				break;
		}
	}

	public BulkCamView setData(ArrayList<Camera> cameras) {
		this.cameras = cameras;
		return this;
	}

	public BulkCamView setItemClickListener(BulkCamRecyclerViewAdapter.ItemClickedListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		return this;
	}

	public BulkCamView setMode(CamViewMode mode, boolean refresh) {
		// Returns early only when the mode is unchanged and refresh is true. Passing false forces
		// a rebuild, so setMode(GRID, false) while already in GRID replaces the grid adapter.
		if (mode != this.mode || !refresh)
			this.mode = mode;
		else
			return this;

		// Removed before every switch so the grid divider never stays on the list layout and is
		// not added twice when GRID is rebuilt.
		recyclerView.removeItemDecoration(gridDecoration);

		switch (mode) {
			case GRID:
				if (recyclerView != null) {
					recyclerView.setVisibility(View.VISIBLE);
				}
				if (singleCamView != null) {
					singleCamView.setVisibility(View.GONE);
				}
				recyclerView.setLayoutManager(new GridLayoutManager(getContext(), gridColumns));
				recyclerView.addItemDecoration(gridDecoration);
				// The new adapter copies the cameras as they are now; a later setData is not seen
				// by it.
				gridAdapter = new BulkCamRecyclerViewAdapter(getContext(), cameras, this);
				recyclerView.setAdapter(gridAdapter);
				break;
			case LIST:
				if (singleCamView != null) {
					singleCamView.setVisibility(View.GONE);
				}
				if (recyclerView != null) {
					recyclerView.setVisibility(View.VISIBLE);
				}
				recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
				listAdapter = new BulkCamRecyclerViewAdapter(getContext(), cameras, this);
				recyclerView.setAdapter(listAdapter);
				break;
			case SINGLE:
				if (recyclerView != null) {
					recyclerView.setVisibility(View.GONE);
				}
				if (singleCamView != null) {
					singleCamView.setVisibility(View.VISIBLE);
					// setCameras resets the single view to the first camera and loads it.
					singleCamView.setCameras(cameras);
				}
				break;
		}
		return this;
	}

}
