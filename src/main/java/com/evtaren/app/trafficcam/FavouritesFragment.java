/*
 * Shows the cameras of one favourite group at a time, picked from a spinner, in a BulkCamView
 * whose single, list or grid mode the user switches with three tinted buttons. doCreateView binds
 * the views, fills the spinner through loadGroups, then picks the group from the fragment
 * arguments or else the last one saved in TrafficCamPreferences. Selecting a spinner item sets
 * currentGroup and, once ready is true, saves it and runs setupData, which loads that group's
 * cameras and reapplies the stored mode. Returning from the group editor reloads the groups and
 * reselects the group shown before.
 */
package com.evtaren.app.trafficcam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.view.AbstractFragment;
import com.evtaren.app.trafficcam.camview.BulkCamView;
import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCamera;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.view.RefreshProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class FavouritesFragment extends AbstractFragment<BaseTrafficCamActivity>
{
	/**
	 * Key of the FavGroup parcelable, read from the fragment arguments and also written into the
	 * extras sent to EditFavouritesActivity.
	 */
	public final static String PARAM_GROUP = "g";

	// request code used when opening the group editor
	private final static int EDIT_GROUP_REQUEST_CODE = 201;

	public BulkCamView bulkCamView;
	public ImageView singleButton;
	public ImageView listButton;
	public ImageView gridButton;
	public CamViewMode viewMode;
	public TextView noGroupText;
	public TextView noFavText;
	public Spinner groupSpinner;
	public ArrayAdapter<FavGroup> groupAdapter;
	public FavGroup currentGroup;
	public View groupSection;
	/**
	 * False while doCreateView is still wiring views, so spinner selections reported in that
	 * window only record currentGroup without saving a preference or loading data.
	 */
	public volatile boolean ready;

	@Override
	public int getViewInt()
	{
		return R.layout.fav_fragment;
	}

	@Override
	public void doRestoreState(Bundle savedInstanceState)
	{

	}

	@Override
	public void doSaveState(Bundle outState)
	{

	}


	@Override
	public void doCreateView(Bundle savedInstanceState, ViewGroup viewGroup)
	{
		ready = false;

		noGroupText = viewGroup.findViewById( R.id.no_group_text );
		noFavText = viewGroup.findViewById( R.id.no_fav_text );

		groupSpinner = viewGroup.findViewById( R.id.group_spinner );

		groupSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The adapter item is recorded even before ready, so currentGroup follows the
				// spinner from its first report.
				currentGroup = groupAdapter.getItem( position );

				if( ready )
				{
					TrafficCamPreferences.get().setLastViewFavGroup( currentGroup );

					setupData();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		} );

		bulkCamView = viewGroup.findViewById( R.id.bulk_cam_view );

		singleButton = viewGroup.findViewById( R.id.single );
		singleButton.setOnClickListener( this::onSingleClicked );

		listButton = viewGroup.findViewById( R.id.list );
		listButton.setOnClickListener( this::onListClicked );

		gridButton = viewGroup.findViewById( R.id.grid );
		gridButton.setOnClickListener( this::onGridClicked );

		RefreshProgressWheel refresh = viewGroup.findViewById( R.id.refresh );
		refresh.setOnClickListener( (v) -> onRefreshClicked( refresh, v ) );

		groupSection = viewGroup.findViewById( R.id.group_section );
		View editButton = viewGroup.findViewById( R.id.edit_group );
		editButton.setOnClickListener( this::onEditGroupClicked );

		// Must run before selectGroup below, because selectGroup does nothing until loadGroups has
		// built groupAdapter; loadGroups also sets currentGroup to the first group, or to null
		// when none exist.
		loadGroups();

		Bundle b = getArguments();
		FavGroup group = null;
		if( b != null )
		{
			group = b.getParcelable( PARAM_GROUP );
		}

		if( group == null )
		{
			// load the last one
			group = TrafficCamPreferences.get().getLastViewFavGroup();
		}

		// Set before selectGroup so the selection the spinner reports for it saves the group and
		// loads its cameras.
		ready = true;

		// An argument group wins over the saved one, and either way the spinner change drives
		// setupData; with no group from either source, the first group chosen by loadGroups is
		// loaded directly.
		if( group != null )
		{
			currentGroup = group;

			selectGroup( group );
		}
		else if( currentGroup != null )
		{
			// refresh the data
			setupData();
		}
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent intent )
	{
		super.onActivityResult( requestCode, resultCode, intent );

		// Groups are reloaded whatever the result code, including a cancelled edit. The group shown
		// before stays selected while it still exists.
		if( requestCode == EDIT_GROUP_REQUEST_CODE )
		{
			FavGroup shownGroup = currentGroup;
			loadGroups();
			selectGroup( shownGroup );
		}
	}


	/**
	 * Remembers the mode in the field and in preferences, greys all three buttons, tints the
	 * chosen one with the primary colour and only then switches bulkCamView; a mode outside the
	 * three cases throws after the buttons were greyed, leaving bulkCamView in its old mode.
	 */
	public final void setViewMode( final CamViewMode viewMode, final boolean animation )
	{
		this.viewMode = viewMode;
		TrafficCamPreferences.get().setFavCamMode( viewMode );

		// reset
		tintModeButtons( new ImageView[] { singleButton, listButton, gridButton }, false );

		switch ( viewMode )
		{
			case SINGLE:
			{
				tintModeButtons( new ImageView[] { singleButton }, true );
				break;
			}
			case LIST:
			{
				tintModeButtons( new ImageView[] { listButton }, true );
				break;
			}
			case GRID:
			{
				tintModeButtons( new ImageView[] { gridButton }, true );
				break;
			}
			default:
			{
				throw new RuntimeException( "unsupported mode: " + viewMode);
			}
		}

		bulkCamView.setMode( viewMode, animation );
	}

	/**
	 * Replaces the spinner adapter on every call and resets currentGroup to the first group, so a
	 * caller that wants to keep the shown group has to capture it first. With null or no groups it
	 * hides the camera view and the group section and shows only the no-group text.
	 */
	public final void loadGroups()
	{
		List<FavGroup> groups = activity.getFavCamManager().getAllFavGroups();

		if( groups == null || groups.size() == 0 )
		{
			currentGroup = null;

			// no group to load from
			bulkCamView.setVisibility( View.GONE );

			noGroupText.setVisibility( View.VISIBLE );
			noFavText.setVisibility( View.GONE );

			if( groupSection != null )
			{
				groupSection.setVisibility( View.GONE );
			}
		}
		else
		{
			if( groupSection != null )
			{
				groupSection.setVisibility( View.VISIBLE );
			}

			currentGroup = groups.get( 0 );

			groupAdapter = new ArrayAdapter<>( getLifecycleActivity(),  R.layout.spinner_item, groups );
			groupAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );

			groupSpinner.setAdapter(groupAdapter);

			noFavText.setVisibility( View.GONE );
			noGroupText.setVisibility( View.GONE );
		}
	}

	public final void selectGroup( FavGroup group )
	{
		if( groupAdapter == null )
		{
			return;
		}

		// getPosition matches by equals, so a group no longer in the list gives -1 and the spinner
		// keeps its current item.
		int position = groupAdapter.getPosition( group );
		if( position != -1 )
		{
			groupSpinner.setSelection( position );
		}
	}

	/**
	 * Works on currentGroup; an empty or null camera list shows the no-favourites text and hides
	 * bulkCamView, but the converted list is still passed to bulkCamView. The stored mode is
	 * reapplied without animation on every call.
	 */
	public final void setupData()
	{
		CamApplication app = (CamApplication) activity.getApplicationContext();
		// load the data for this group
		List<FavCamera> favCams = activity.getFavCamManager().getFavCamsInGroup( currentGroup );

		boolean hasCams = (favCams != null && favCams.size() > 0);

		noFavText.setVisibility( hasCams ? View.GONE : View.VISIBLE );
		noFavText.setText( getString( R.string.error_no_fav_cam_in_group ) );
		bulkCamView.setVisibility( hasCams ? View.VISIBLE : View.GONE );

		ArrayList<Camera> cams = app.toCams( favCams );

		bulkCamView.setData( cams )
						.setItemClickListener( this::onCameraClicked );

		setViewMode( TrafficCamPreferences.get().getFavCamMode(), false );
	}

	private void onSingleClicked( View view )
	{
		setViewMode( CamViewMode.SINGLE, true );
	}

	private void onListClicked( View view )
	{
		setViewMode( CamViewMode.LIST, true );
	}

	private void onGridClicked( View view )
	{
		setViewMode( CamViewMode.GRID, true );
	}

	/**
	 * The wheel spins while bulkCamView.refresh() is started and is switched off by a task posted
	 * to the main thread 300 ms later, not by the refresh itself.
	 */
	private void onRefreshClicked( final RefreshProgressWheel progressWheel, View view )
	{
		progressWheel.setRefreshing( true );

		bulkCamView.refresh();

		AppHelper.runOnMainThreadDelayed( getContext(), 300L, () ->
		{
			progressWheel.setRefreshing( false );
		});
	}

	private void onEditGroupClicked( View view )
	{
		Intent intent = new Intent( getLifecycleActivity(), EditFavouritesActivity.class );
		Bundle bundle = new Bundle();
		// currentGroup is null when no groups exist, so the editor then receives null under this
		// key.
		bundle.putParcelable( PARAM_GROUP, currentGroup );
		intent.putExtras( bundle );
		startActivityForResult( intent, EDIT_GROUP_REQUEST_CODE );
	}

	private void onCameraClicked( Camera camera )
	{
		// Taps only open the full-screen camera in grid mode; in single and list mode they are
		// ignored here.
		if( viewMode != CamViewMode.GRID )
		{
			return;
		}

		Intent intent = new Intent( getContext(), ShowCameraActivity.class );
		Bundle bundle = new Bundle();
		bundle.putParcelable( ShowCameraActivity.PARAM_CAM, camera );
		intent.putExtras( bundle );
		activity.startActivity( intent );
	}

	/**
	 * Sets the tint on each button's current drawable: the primary colour when active, grey
	 * otherwise.
	 */
	public final void tintModeButtons( ImageView[] buttons, boolean active )
	{
		for( ImageView button: buttons )
		{
			if( active )
			{
				CompatHelper.setTint( button.getDrawable(), CompatHelper.getColor( getContext(), R.color.primary ) );
			}
			else
			{
				CompatHelper.setTint( button.getDrawable(), CompatHelper.getColor( getContext(), R.color.grey ) );
			}
		}
	}
}
