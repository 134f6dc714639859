package com.evtaren.app.trafficcam.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.paulburke.android.itemtouchhelperdemo.helper.OnStartDragListener;
import co.paulburke.android.itemtouchhelperdemo.helper.SimpleItemTouchHelperCallback;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.view.AbstractFragment;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.EditFavouriteGroupActivity;
import com.evtaren.app.trafficcam.EditFavouritesActivity;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCamera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

/**
 * Allows a user to edit already added favourites
 */
public class EditFavouritesFragment extends
		AbstractFragment<EditFavouritesActivity> implements OnStartDragListener,
		SimpleRecyclerListAdapter.ItemChangedListener<FavCamera> {

	/**
	 * This key is used both for the fragment argument and for the extra passed to the group
	 * editor.
	 */
	public static final String PARAM_GROUP = "g";

	// request code used when opening the group editor
	private final static int EDIT_GROUP_REQUEST_CODE = 201;

	public FavGroup selectedGroup;
	public Spinner groupSpinner;
	public RecyclerView recyclerView;

	public ItemTouchHelper itemTouchHelper;
	public SimpleRecyclerListAdapter<FavCamera> adapter;
	public View bottomBar;
	public ViewGroup rootView;
	public TextView resetButton;
	public TextView saveButton;
	public ArrayAdapter<FavGroup> groupAdapter;

	public EditFavouritesFragment() {
	}

	@Override
	public int getViewInt() {
		return R.layout.edit_fav;
	}

	@Override
	public void doRestoreState(Bundle savedInstanceState) {
		// Do nothing
	}

	@Override
	public void doSaveState(Bundle outState) {
		// Do nothing
	}

	@Override
	public void doCreateView(Bundle savedInstanceState,
			final ViewGroup containerView) {
		this.rootView = containerView;
		this.bottomBar = containerView.findViewById(R.id.bottom_bar);

		groupSpinner = containerView.findViewById(R.id.group_spinner);
		groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int pos, long id) {
				// Update pointer to selected group
				selectedGroup = groupAdapter.getItem(pos);
				// Show cameras in the selected group
				loadGroupCameras();
				// Do not allow save and reset here since it is not yet modified
				hideActionButtons();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Do nothing
			}
		});

		// RecyclerView
		recyclerView = containerView
				.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(
				getLifecycleActivity()));
		// The adapter is created here, before refreshGroupSpinner, because loadGroupCameras calls
		// replaceAllItems on it.
		initRecyclerView();

		// Edit Group button
		containerView.findViewById(R.id.edit_group).setOnClickListener(
				v -> openGroupEditor(v));

		// Load all groups
		refreshGroupSpinner();

		// The action buttons must exist before a selection below can hide them.
		initActionButtons();

		// Check if it was passed a specific group
		Bundle args = getArguments();
		// This runs after refreshGroupSpinner so that groupAdapter exists. When there are no
		// groups it may not be set at all.
		if (args != null) {
			FavGroup group = args.getParcelable(PARAM_GROUP);
			if (group != null) {
				// Select the passed group by index
				int pos = groupAdapter.getPosition(group);
				if (pos != -1) {
					groupSpinner.setSelection(pos);
				}
			}
		}
	}

	/**
	 * Reloads groups and re-renders dropdown list
	 */
	public final void refreshGroupSpinner() {
		FavCameraManager manager = new FavCameraManager();
		List<FavGroup> groups = manager.getAllFavGroups();

		TextView emptyText = AppHelper.findById(rootView, R.id.no_fav_text);
		TextView swipeInstruction = AppHelper.findById(rootView,
				R.id.swipe_instruction);
		View favGroupSection = AppHelper.findById(rootView,
				R.id.fav_group_section);
		// With no groups, selectedGroup becomes null and loadGroupCameras empties the list. Save
		// and reset then return early.
		if (groups == null || groups.size() == 0) {
			// Show the "no favourite" text
			emptyText.setVisibility(View.VISIBLE);
			// Hide the swipe instruction
			swipeInstruction.setVisibility(View.GONE);
			// Hide the group section
			favGroupSection.setVisibility(View.GONE);
			// Hide the bottom bar
			bottomBar.setVisibility(View.GONE);
			// Clear references to data
			this.selectedGroup = null;

			loadGroupCameras();
		} else {
			// Hide the "no favourite" text
			emptyText.setVisibility(View.GONE);
			// Show the swipe instruction
			swipeInstruction.setVisibility(View.VISIBLE);
			// Show the group section
			favGroupSection.setVisibility(View.VISIBLE);
			// Show the bottom bar
			bottomBar.setVisibility(View.VISIBLE);

			// The first group is the default selection until the spinner reports another one.
			this.selectedGroup = groups.get(0);

			// Allow selection of group
			groupAdapter = new ArrayAdapter<FavGroup>(getLifecycleActivity(),
					R.layout.spinner_item, groups);
			groupAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			groupSpinner.setAdapter(groupAdapter);

			loadGroupCameras();
		}
	}

	/**
	 * Initialises the action buttons
	 */
	public final void initActionButtons() {
		resetButton = rootView.findViewById(R.id.reset);
		final FavCameraManager manager = new FavCameraManager();

		resetButton.setOnClickListener(v -> resetChanges(v));
		saveButton = rootView.findViewById(R.id.save);
		// The listeners share one manager instance that is created when the buttons are set up.
		saveButton.setOnClickListener(v -> saveChanges(manager, v));
	}

	/**
	 * Opens the group editor
	 */
	private void openGroupEditor(View v) {
		Intent i = new Intent(getLifecycleActivity(),
				EditFavouriteGroupActivity.class);
		Bundle extras = new Bundle();
		extras.putParcelable(PARAM_GROUP, this.selectedGroup);
		i.putExtras(extras);
		startActivityForResult(i, EDIT_GROUP_REQUEST_CODE);
	}

	/**
	 * Saves changes to favourites back into the groups
	 */
	private void saveChanges(FavCameraManager manager, View v) {
		if (this.selectedGroup == null) {
			return;
		}
		// The adapter's current order, including drags and swipe removals, is written to the
		// selected group.
		manager.updateFavCamsInGroup(this.selectedGroup, this.adapter.getAllItems());
		ToastCompat.makeText(getContext(),
				activity.getString(R.string.msg_changes_saved),
				Toast.LENGTH_SHORT).show();
		hideActionButtons();
		finishEditing();
	}

	/**
	 * Closes this edit activity
	 */
	public final void finishEditing() {
		Activity current = this.activity;
		// Skips finishing when the fragment has no activity or the activity is already finishing.
		if (current != null && !current.isFinishing()) {
			this.activity.finish();
		}
	}

	/**
	 * Rollback changes by repopulating the last loaded values
	 */
	private void resetChanges(View v) {
		if (this.selectedGroup == null) {
			return;
		}
		loadGroupCameras();
		hideActionButtons();
	}

	/**
	 * Hides reset and save buttons
	 */
	public final void hideActionButtons() {
		this.resetButton.setVisibility(View.INVISIBLE);
		this.saveButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows reset and save buttons
	 */
	public final void showActionButtons() {
		this.resetButton.setVisibility(View.VISIBLE);
		this.saveButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Loads cameras in selected group to list
	 */
	public final void loadGroupCameras() {
		// With no selected group the list is cleared. replaceAllItems copies the elements, so the
		// immutable empty list is never modified.
		List<FavCamera> favCams = Collections.emptyList();
		if (this.selectedGroup != null) {
			// Load the favourite cameras of the selected group
			FavCameraManager manager = new FavCameraManager();
			// Reloading from the manager discards unsaved drags and removals, which is how reset
			// works.
			favCams = manager.getFavCamsInGroup(this.selectedGroup);
		}
		this.adapter.replaceAllItems(favCams);
	}

	/**
	 * Initialises the recycler list view
	 */
	public final void initRecyclerView() {
		final CamApplication app = (CamApplication) activity
				.getApplicationContext();

		adapter = new SimpleRecyclerListAdapter<FavCamera>(
				getLifecycleActivity(), new ArrayList<FavCamera>(), this, this) {

			@Override
			public String itemToString(FavCamera item) {
				// Look up the camera from app
				Camera cam = app.getCamera(item.camId);
				// Show the camera's location
				return cam == null ? "" : cam.location;
			}
		};
		this.recyclerView.setAdapter(adapter);

		ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(
				adapter);
		itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(this.recyclerView);
	}

	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		itemTouchHelper.startDrag(viewHolder);
	}

	@Override
	public void itemClicked(FavCamera ob) {
		// Do nothing
	}

	@Override
	public void itemChanged() {
		// Show save and reset buttons
		showActionButtons();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == EDIT_GROUP_REQUEST_CODE) {
			FavCameraManager manager = new FavCameraManager();
			List<FavGroup> groups = manager.getAllFavGroups();
			// The editor may have removed every group. If none remain this screen closes;
			// otherwise the groups are reloaded.
			if (groups == null || groups.size() == 0) {
				finishEditing();
			} else {
				refreshGroupSpinner();
			}
		}
	}
}
