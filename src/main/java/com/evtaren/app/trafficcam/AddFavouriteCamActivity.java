/*
 * Lets the user file one camera, chosen by an intent extra, into favourite groups or take it out
 * of them. onCreate loads the camera, creates a FavCameraManager and fills a list with every group
 * name. Adding or removing goes through the manager, and refreshList then re-reads the names.
 * getGroupNames also reloads allFavGroups and favGroupsForCamera, which isCamCurrentlyInFav and
 * validateGroupName read, so it must run before either of them. A dialog creates new groups and
 * checks each name as it is typed, and leaving with back reports RESULT_OK.
 */
package com.evtaren.app.trafficcam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.core.FavGroupListAdapter;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

public class AddFavouriteCamActivity extends AppCompatActivity {

	/**
	 * Intent extra key for the camera id; BaseTrafficCamActivity.openAddFavourite writes it and
	 * loadCameraFromIntent reads it.
	 */
	public static final String PARAM_CAMERA_ID = "c_id";
	public ListView listView;

	/**
	 * Both group lists are reassigned on every getGroupNames call and hold only the state of that
	 * call.
	 */
	public List<FavGroup> allFavGroups;
	public List<FavGroup> favGroupsForCamera;

	public Camera camera;
	public FavCameraManager favCameraManager;

	public FavGroupListAdapter adapter;

	@SuppressWarnings("unused")
	private void onAddGroupClicked(View view) {
		showNewGroupDialog();
	}

	@SuppressWarnings("unused")
	public static void onDialogCancelled(DialogInterface dialog, int which) {
		// NOP
	}

	@SuppressWarnings("unused")
	private void onNewGroupConfirmed(EditText nameText, DialogInterface dialog, int which) {
		// Without a loaded camera there is nothing to file, so the dialog closes without any
		// change.
		if (camera == null) {
			return;
		}
		favCameraManager.addFavouriteCam(camera.id, nameText.getText().toString(), true);
		refreshList();
	}

	public void addCamToFavGroup(String name) {
		if (camera == null) {
			return;
		}
		favCameraManager.addFavouriteCam(camera.id, name, false);
		refreshList();

		ToastCompat.makeText(this, getString(R.string.added), Toast.LENGTH_SHORT).show();
	}

	public final void initSupportToolbar() {
		TrafficCamUtil.setSupportToolbar(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * The match is an exact, case-sensitive name comparison against favGroupsForCamera as last
	 * loaded by getGroupNames.
	 */
	public boolean isCamCurrentlyInFav(String name) {
		for (FavGroup group : favGroupsForCamera) {
			if (group.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * If there is no intent, camera stays null, and the add, remove and list methods all guard
	 * against that.
	 */
	public final void loadCameraFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			String cameraId = intent.getStringExtra(PARAM_CAMERA_ID);

			camera = TrafficCamUtil.getCamApp(AddFavouriteCamActivity.this).getCamera(cameraId);
		}
	}

	@NonNull
	public final ArrayList<String> getGroupNames() {
		allFavGroups = favCameraManager.getAllFavGroups();
		// With no camera, an empty list makes isCamCurrentlyInFav report false for every group.
		favGroupsForCamera =
				(camera == null)? new ArrayList<>()
						:
						favCameraManager.getFavGroupByCamId(camera.id);

		ArrayList<String> groupNames = new ArrayList<>();

		// A null or empty group list gives an empty name list, and setupList then opens the
		// new-group dialog at once.
		if (allFavGroups != null && allFavGroups.size() > 0) {

			for (FavGroup group : allFavGroups) {
				groupNames.add(group.name);
			}
		}

		return groupNames;
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed, so the caller gets RESULT_OK.
		finishWithResult();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so that the inflated views
		// use it.
		TrafficCamUtil.setTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_fav_cam);

		initSupportToolbar();

		// The camera and the manager must both exist before setupList, which reads them through
		// getGroupNames.
		loadCameraFromIntent();
		favCameraManager = new FavCameraManager();
		findViewById(R.id.add_group).setOnClickListener(view -> onAddGroupClicked(view));

		TextView camLocationText = findViewById(R.id.cam_location);
		if (camera != null) {
			camLocationText.setText(camera.location);
		}

		setupList();
	}

	public void removeCamFromFavGroup(String name) {
		if (camera == null) {
			return;
		}
		// The group to delete is given as a FavGroup built from its name alone.
		favCameraManager.deleteFavouriteCam(camera.id, new FavGroup(name));
		refreshList();

		ToastCompat.makeText(this, getString(R.string.removed), Toast.LENGTH_SHORT).show();
	}

	public final void showNewGroupDialog() {
		LayoutInflater inflater = getLayoutInflater();
		// The view is inflated with no parent because the AlertDialog supplies its own container.
		@SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.add_group, null);

		final TextInputLayout inlayout = AppHelper.findById(dialogView, R.id.new_group_input_layout);
		final EditText nameText = AppHelper.findById(dialogView, R.id.new_group_text);
		View clearButton = AppHelper.findById(dialogView, R.id.clear_group_name);
		clearButton.setOnClickListener(view -> AddFavouriteCamActivity.clearText(nameText, view));

		final AlertDialog dialog =
				new AlertDialog.Builder(AddFavouriteCamActivity.this)
						.setTitle(getString(R.string.new_group_prompt))
						.setView(dialogView)
						.setNegativeButton(getString(android.R.string.cancel),
								(dialog1, which) -> AddFavouriteCamActivity.onDialogCancelled(dialog1, which))
						.setPositiveButton(getString(android.R.string.ok),
								(dialog1, which) -> onNewGroupConfirmed(nameText, dialog1, which))
						.create();
		// Showing a dialog on an activity that is finishing is skipped, and the dialog is then
		// dropped.
		if (isFinishing()) {
			return;
		}
		dialog.show();

		// AlertDialog buttons exist only after show(), so OK is disabled here and stays off until
		// a valid name is typed.
		Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		okButton.setEnabled(false);

		TextWatcher watcher =
				new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
						// NOP
					}

					@Override
					public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
						// NOP
					}

					@Override
					public void afterTextChanged(Editable editable) {
						// This runs after every edit. For example, typing the name of an existing
						// group shows the exists error and disables OK.
						boolean isValid = validateGroupName(inlayout, nameText.getText().toString());
						okButton.setEnabled(isValid);
					}
				};

		nameText.addTextChangedListener(watcher);
	}

	public final void finishWithResult() {
		Intent returnIntent = new Intent();
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

	public final void setupList() {
		listView = findViewById(R.id.list);

		ArrayList<String> names = getGroupNames();
		adapter = new FavGroupListAdapter(AddFavouriteCamActivity.this, names);

		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);

		// With no groups at all, the user is asked to create one straight away.
		if (names.size() == 0) {
			showNewGroupDialog();
		}
	}

	public final void refreshList() {
		// setupList must have run first, because it creates the adapter.
		adapter.update(getGroupNames());
	}

	/**
	 * The empty check runs before the duplicate check. The duplicate check compares a FavGroup
	 * built from the name with allFavGroups as last loaded by getGroupNames.
	 */
	public final boolean validateGroupName(TextInputLayout inlayout, String newFavName) {
		if (newFavName.length() == 0) {
			inlayout.setError(getString(R.string.error_empty_group_name));
			return false;
		}

		if (allFavGroups.contains(new FavGroup(newFavName))) {
			inlayout.setError(getString(R.string.error_group_exists));
			return false;
		}

		// An empty error string clears the message shown for an earlier invalid entry.
		inlayout.setError("");
		return true;
	}

	/**
	 * Emptying the field fires the dialog's TextWatcher, which then flags the empty name and
	 * disables OK.
	 */
	public static void clearText(EditText editText, View clearButton) {
		editText.setText("");
	}
}
