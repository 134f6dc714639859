/*
 * Robolectric tests for the favourites feature. They add a camera to a group from the camera
 * screen, show the favourites screen in its stored group and view mode, reorder and remove cameras
 * on the edit screen, and rename or delete a group. They also call FavCameraManager and FavGroup
 * directly. Each UI test writes through the screens, then reads the result back through the shared
 * manager field, which must therefore see the same store the screens write to. Starting the app
 * and activities and waiting for work to finish rest on AppTestSupport's startApp, start, idle and
 * idleFor.
 */
package com.evtaren.app.trafficcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import co.paulburke.android.itemtouchhelperdemo.helper.SimpleItemTouchHelperCallback;

import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.core.FavGroupListAdapter;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCamera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.qldAu.QueenslandCamActivity;
import com.evtaren.app.trafficcam.qldAu.R;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.view.EditFavouritesFragment;
import com.evtaren.app.trafficcam.view.SimpleRecyclerListAdapter;
import com.evtaren.app.trafficcam.view.ViewCameraFragment;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends AppTestSupport {

    /**
     * JUnit creates a new test instance per method, so each test gets its own manager object; test
     * setup (`saveServedCameras`, direct `addFavouriteCam` calls) and the assertions both go
     * through it.
     */
    final FavCameraManager manager = new FavCameraManager();

    /**
     * Keeps the order getFavCamsInGroup returns, so an equality check against a list tests both
     * membership and position in the group.
     */
    List<String> camIds(FavGroup group) {
        List<String> ids = new ArrayList<>();
        for (FavCamera favCamera : manager.getFavCamsInGroup(group)) {
            ids.add(favCamera.camId);
        }
        return ids;
    }

    /**
     * The cast requires that the fragment currently shown is a ViewCameraFragment. The click only
     * queues an intent on the shadow activity, so the test takes that intent and starts
     * AddFavouriteCamActivity with it.
     */
    AddFavouriteCamActivity openAddFavouriteFromTheCameraScreen(QueenslandCamActivity activity) {
        ViewCameraFragment fragment = (ViewCameraFragment) shownFragment(activity);
        fragment.camImageView.addFavButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return start(AddFavouriteCamActivity.class, intent);
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so each call reflects the
     * adapter's current state; the tests call it again after every change instead of keeping an
     * old row.
     */
    View row(AddFavouriteCamActivity add, int position) {
        ListView list = add.listView;
        return add.adapter.getView(position, null, list);
    }

    @Test
    public void newGroupDialogValidatesTheNameAndCreatesTheGroupWithTheCamera() throws Exception {
        saveServedCameras("Bruce Highway - Caboolture");
        QueenslandCamActivity activity = startApp();

        AddFavouriteCamActivity add = openAddFavouriteFromTheCameraScreen(activity);
        assertEquals("Bruce Highway - Caboolture", ((android.widget.TextView) add.findViewById(R.id.cam_location)).getText().toString());
        // A camera that is in no group yet gets the new-group dialog straight away; the test
        // expects it to be the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.new_group_text);
        TextInputLayout layout = dialog.findViewById(R.id.new_group_input_layout);
        // With the name still empty, the OK button starts out disabled.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

        name.setText("Home");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming creates the group holding just the camera being added; the ids are assumed to
        // be cam-0, cam-1 and so on, in the order the locations were served.
        assertEquals(Arrays.asList("cam-0"), camIds(new FavGroup("Home")));
        // Row 0 showing the delete icon means the camera is now a member of that row's group.
        assertEquals(View.VISIBLE, row(add, 0).findViewById(R.id.delete_fav_image).getVisibility());

        add.findViewById(R.id.add_group).performClick();
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText secondName = second.findViewById(R.id.new_group_text);
        secondName.setText("Home");
        // Each name change is validated as it is typed: a name that already exists keeps OK
        // disabled and shows the "group exists" error.
        assertFalse(second.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        assertEquals(add.getString(R.string.error_group_exists), ((TextInputLayout) second.findViewById(R.id.new_group_input_layout)).getError().toString());
        secondName.setText("");
        assertFalse(second.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        assertEquals(add.getString(R.string.error_empty_group_name), ((TextInputLayout) second.findViewById(R.id.new_group_input_layout)).getError().toString());
        // Only the second dialog shows errors; the first dialog's layout keeps none, and a null
        // error is compared as an empty string.
        assertEquals("", layout.getError() == null ? "" : layout.getError().toString());

        add.onBackPressed();
        // Pausing and resuming the main activity after leaving the add screen is what should
        // refresh the favourite button on the camera view.
        controllers.get(0).pause().resume();
        ViewCameraFragment fragment = (ViewCameraFragment) shownFragment(activity);
        // The floating button keeps its icon in the private field mIcon, so reflection reads it.
        // The shadow then reports the drawable resource it was created from, which should be the
        // filled favourite icon.
        java.lang.reflect.Field icon = com.github.clans.fab.FloatingActionButton.class.getDeclaredField("mIcon");
        icon.setAccessible(true);
        assertEquals(R.drawable.ic_favorite_white_24dp, shadowOf((android.graphics.drawable.Drawable) icon.get(fragment.camImageView.addFavButton)).getCreatedFromResId());
    }

    @Test
    public void anUnknownCameraJoinsNoNewGroup() {
        // The id "gone" matches no served camera, so confirming a new group must leave no groups
        // at all rather than an empty one.
        start(AddFavouriteCamActivity.class, new Intent().putExtra(AddFavouriteCamActivity.PARAM_CAMERA_ID, "gone"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_group_text)).setText("Home");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(manager.getAllFavGroups().isEmpty());
    }

    @Test
    public void existingGroupsOfferAddOrRemove() throws Exception {
        saveServedCameras("Bruce Highway - Caboolture", "Pacific Motorway - Nerang");
        manager.addFavouriteCam("cam-1", "Work", true);
        QueenslandCamActivity activity = startApp();
        // Shows cam-0, while the existing group Work holds only cam-1.
        activity.doShowCameraListFragment("cam-0");
        idle();

        AddFavouriteCamActivity add = openAddFavouriteFromTheCameraScreen(activity);
        // The add icon is shown because cam-0 is not yet in Work.
        assertEquals(View.VISIBLE, row(add, 0).findViewById(R.id.add_fav_image).getVisibility());
        assertEquals(View.GONE, row(add, 0).findViewById(R.id.delete_fav_image).getVisibility());

        row(add, 0).findViewById(R.id.add_fav_image).performClick();
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        // An added camera goes to the end of the group: cam-1 was there first, so the order
        // becomes cam-1, cam-0.
        assertEquals(Arrays.asList("cam-1", "cam-0"), camIds(new FavGroup("Work")));
        assertEquals(View.VISIBLE, row(add, 0).findViewById(R.id.delete_fav_image).getVisibility());

        // Removing drops only the camera on screen and leaves cam-1 in the group.
        row(add, 0).findViewById(R.id.delete_fav_image).performClick();
        assertEquals("Removed", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("cam-1"), camIds(new FavGroup("Work")));
    }

    @Test
    public void favouritesScreenShowsTheGroupInTheKeptModeAndGroup() throws Exception {
        saveServedCameras("Bruce Highway - Caboolture", "Pacific Motorway - Nerang", "Gateway Motorway - Nudgee");
        manager.addFavouriteCam("cam-0", "Home", true);
        manager.addFavouriteCam("cam-2", "Work", true);
        // Camera order in Work follows insertion: cam-2 then cam-1, which the grid checks below
        // rely on.
        manager.addFavouriteCam("cam-1", "Work", false);
        TrafficCamPreferences.get().setLastViewFavGroup(new FavGroup("Work"));
        TrafficCamPreferences.get().setFavCamMode(CamViewMode.GRID);

        QueenslandCamActivity activity = startApp();
        FavouritesFragment favourites = (FavouritesFragment) shownFragment(activity);
        // Lets the favourites screen load the stored group and mode before it is inspected.
        idleFor(100);
        assertEquals(2, favourites.groupSpinner.getCount());
        assertEquals(new FavGroup("Work"), favourites.currentGroup);
        assertEquals(CamViewMode.GRID, favourites.bulkCamView.mode);
        assertEquals(2, favourites.bulkCamView.gridAdapter.getItemCount());
        assertEquals("cam-2", favourites.bulkCamView.gridAdapter.cameras.get(0).id);

        // The second grid cell holds cam-1; tapping its image starts ShowCameraActivity with that
        // Camera as a parcelable extra.
        favourites.bulkCamView.recyclerView.getChildAt(1).findViewById(R.id.image_view).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals("cam-1", ((Camera) show.getParcelableExtra(ShowCameraActivity.PARAM_CAM)).id);

        // Index 0 is Home, because the groups are ordered by name; switching group and mode writes
        // both choices back to the preferences.
        favourites.groupSpinner.setSelection(0);
        favourites.singleButton.performClick();
        idleFor(100);
        assertEquals(new FavGroup("Home"), TrafficCamPreferences.get().getLastViewFavGroup());
        assertEquals(CamViewMode.SINGLE, TrafficCamPreferences.get().getFavCamMode());
        assertEquals("cam-0", favourites.bulkCamView.singleCamView.camImageView.camera.id);

        // After a refresh and 400 ms of idling, the refresh image is expected to be visible.
        favourites.getView().findViewById(R.id.refresh).performClick();
        idleFor(400);
        assertEquals(View.VISIBLE, favourites.getView().findViewById(R.id.refresh_image).getVisibility());
    }

    @Test
    public void favouritesScreenTellsWhenThereIsNoGroupOrNoCamera() throws Exception {
        saveServedCameras("Bruce Highway - Caboolture");
        QueenslandCamActivity activity = startApp();
        activity.bottomNavigationView.setSelectedItemId(R.id.nav_fav);
        idle();
        FavouritesFragment favourites = (FavouritesFragment) shownFragment(activity);
        // With no groups at all, only the no-group text shows and the camera view is hidden.
        assertEquals(View.VISIBLE, favourites.noGroupText.getVisibility());
        assertEquals(View.GONE, favourites.bulkCamView.getVisibility());

        manager.addFavouriteCam("cam-0", "Home", true);
        // Removing the only camera leaves Home behind as an empty group, so the screen reports no
        // favourites rather than no group.
        manager.deleteFavouriteCam("cam-0", new FavGroup("Home"));
        activity.showFavouritesFragment(new FavGroup("Home"));
        idleFor(100);
        favourites = (FavouritesFragment) shownFragment(activity);
        assertEquals(View.GONE, favourites.noGroupText.getVisibility());
        assertEquals(View.VISIBLE, favourites.noFavText.getVisibility());
    }

    @Test
    public void editReordersRemovesSavesAndResets() throws Exception {
        saveServedCameras("A Road", "B Road", "C Road");
        startApp();
        for (String id : Arrays.asList("cam-0", "cam-1", "cam-2")) {
            // The third argument is true only for the first camera, matching how the other tests
            // add a group's first camera.
            manager.addFavouriteCam(id, "Home", id.equals("cam-0"));
        }
        Intent intent = new Intent().putExtra(EditFavouritesActivity.PARAM_GROUP, new FavGroup("Home"));
        EditFavouritesActivity edit = start(EditFavouritesActivity.class, intent);
        idleFor(100);
        EditFavouritesFragment fragment = (EditFavouritesFragment) edit.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView list = fragment.recyclerView;
        assertEquals(3, fragment.adapter.getItemCount());
        // Drives the adapter with the same callback an ItemTouchHelper would use, so moves and
        // swipes run without real touch gestures.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(fragment.adapter);

        // Swapping positions 0 and 1 counts as an unsaved change, so the save button appears.
        callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        assertEquals(View.VISIBLE, fragment.saveButton.getVisibility());
        // Reset restores the stored order, with cam-0 first again, and hides save.
        fragment.resetButton.performClick();
        assertEquals("cam-0", fragment.adapter.getAllItems().get(0).camId);
        assertEquals(View.INVISIBLE, fragment.saveButton.getVisibility());
        idleFor(100);

        // The order is now cam-1, cam-0, cam-2, so position 1 swiped below is cam-0.
        callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        idleFor(100);
        // Holds the holder for cam-2 before the removal shifts it up to position 1.
        SimpleRecyclerListAdapter.ItemViewHolder last = (SimpleRecyclerListAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(2);
        callback.onSwiped(list.findViewHolderForAdapterPosition(1), 0);
        idleFor(1000);
        // the last row was not bound again after the removal
        last.textView.performClick();
        // Save stores cam-1 and cam-2 in their new order, shows a toast and closes the editor.
        fragment.saveButton.performClick();
        assertEquals(Arrays.asList("cam-1", "cam-2"), camIds(new FavGroup("Home")));
        assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void editGroupRenamesOrDeletesAfterConfirmation() throws Exception {
        saveServedCameras("A Road", "B Road");
        manager.addFavouriteCam("cam-0", "Home", true);
        manager.addFavouriteCam("cam-1", "Work", true);
        QueenslandCamActivity activity = startApp();
        FavouritesFragment favourites = (FavouritesFragment) shownFragment(activity);
        idleFor(100);

        Intent intent = new Intent().putExtra(EditFavouriteGroupActivity.PARAM_GROUP, new FavGroup("Home"));
        EditFavouriteGroupActivity editGroup = start(EditFavouriteGroupActivity.class, intent);
        assertEquals("Home", editGroup.nameInput.getText().toString());
        // A name made only of spaces counts as empty.
        editGroup.nameInput.setText("  ");
        editGroup.findViewById(R.id.rename).performClick();
        assertEquals(editGroup.getString(R.string.error_empty_group_name), editGroup.nameInputLayout.getError().toString());
        // Renaming to another group's existing name is refused and the screen stays open.
        editGroup.nameInput.setText("Work");
        editGroup.findViewById(R.id.rename).performClick();
        assertEquals(editGroup.getString(R.string.error_group_exists), editGroup.nameInputLayout.getError().toString());
        assertFalse(editGroup.isFinishing());
        // A valid rename moves the cameras to the new name, removes the old group and finishes
        // with RESULT_OK.
        editGroup.nameInput.setText("House");
        editGroup.findViewById(R.id.rename).performClick();
        assertTrue(editGroup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editGroup).getResultCode());
        assertEquals(Arrays.asList("cam-0"), camIds(new FavGroup("House")));
        assertFalse(manager.groupExists(new FavGroup("Home")));

        intent = new Intent().putExtra(EditFavouriteGroupActivity.PARAM_GROUP, new FavGroup("Work"));
        EditFavouriteGroupActivity deleting = start(EditFavouriteGroupActivity.class, intent);
        // Delete only asks for confirmation; the group still exists until the positive button is
        // pressed.
        deleting.findViewById(R.id.delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(manager.groupExists(new FavGroup("Work")));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(manager.groupExists(new FavGroup("Work")));
        // Deleting the group also takes its only camera out of the favourites.
        assertFalse(manager.isCamInFav("cam-1"));

        // the favourites screen reloads its groups when the editor returns
        favourites.getView().findViewById(R.id.edit_group).performClick();
        // The edit button launches EditFavouritesActivity; feeding RESULT_OK back to the activity
        // triggers the reload checked below.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditFavouritesActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(1, favourites.groupSpinner.getAdapter().getCount());
        assertEquals(new FavGroup("House"), favourites.groupSpinner.getAdapter().getItem(0));
    }

    @Test
    public void managerKeepsOrderUniquenessAndMovesOrRemovesCameras() {
        manager.addFavouriteCam("a", "Home", true);
        manager.addFavouriteCam("b", "Home", false);
        // Adding a camera that is already in the group keeps a single entry, so the group holds 2
        // cameras, not 3.
        manager.addFavouriteCam("a", "Home", false);
        List<FavCamera> home = manager.getFavCamsInGroup(new FavGroup("Home"));
        assertEquals(2, home.size());
        // Order values start at 0, so the second camera's order is 1.
        assertEquals(1, home.get(1).order);
        assertEquals(2, manager.getFavCamCountInGroup(new FavGroup("Home")));

        // Passing the list reversed stores the new order b, a.
        manager.updateFavCamsInGroup(new FavGroup("Home"), Arrays.asList(home.get(1), home.get(0)));
        assertEquals(Arrays.asList("b", "a"), camIds(new FavGroup("Home")));

        // A rename keeps the camera order and leaves House as the only group.
        manager.renameFavGroup(new FavGroup("Home"), "House");
        assertEquals(Arrays.asList("b", "a"), camIds(new FavGroup("House")));
        assertEquals(Arrays.asList(new FavGroup("House")), manager.getAllFavGroups());

        // Deleting the last group leaves no favourites at all.
        manager.deleteFavouriteGroup(new FavGroup("House"));
        assertFalse(manager.hasFav());
        assertTrue(manager.getAllFavGroups().isEmpty());
    }

    @Test
    public void groupsAreEqualByNameAsSpinnersAndListsCompareThem() {
        FavGroup home = new FavGroup("Home");
        assertEquals(home, new FavGroup("Home"));
        assertEquals(home.hashCode(), new FavGroup("Home").hashCode());
        // Names are compared case-sensitively for equality and hashing, and toString gives the
        // plain name a spinner displays.
        assertNotEquals(home, new FavGroup("home"));
        assertEquals("Home", home.toString());
        assertTrue(Arrays.asList(new FavGroup("Work"), new FavGroup("Home")).contains(home));
        // Ordering ignores case: plain String.compareTo would put "Banana" first, since 'B' (66)
        // sorts before 'a' (97).
        assertTrue(new FavGroup("apple").compareTo(new FavGroup("Banana")) < 0);
    }
}
