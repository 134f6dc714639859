/*
 * Shows every camera of one expressway, sent in the intent extras together with the expressway's
 * name, in a BulkCamView with the same single, list and grid switching and refresh wheel as the
 * favourites screen. onCreate reads the extras, binds the buttons and then calls setupData, which
 * hands over the cameras and applies the mode stored in TrafficCamPreferences. The mode is read
 * from and saved to the same preference the favourites screen uses, so changing it here changes it
 * there too. Tapping a camera in grid mode opens it in ShowCameraActivity.
 */
package com.evtaren.app.trafficcam;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.trafficcam.camview.BulkCamView;
import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.RefreshProgressWheel;

import java.util.ArrayList;

public class ShowExpresswayCamActivity extends AppCompatActivity
{
	public final static String TAG = "ShowExpresswayCamActivity";

	/**
	 * Key of the expressway name shown in the label.
	 */
	public final static String PARAM_EXPRESSWAY = "i_exp";
	/**
	 * Key of the ArrayList of Camera parcelables to display.
	 */
	public final static String PARAM_CAMS = "i_cams";

	public ImageView singleButton;
	public ImageView listButton;
	public ImageView gridButton;
	public CamViewMode viewMode;
	public ArrayList<Camera> cameras;
	public BulkCamView bulkCamView;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		TrafficCamUtil.setTheme( this );
		super.onCreate( savedInstanceState );

		setContentView( R.layout.show_expressway_cam_activity );

		Bundle b = getIntent().getExtras();

		// Missing extras or a missing camera list close the activity before any view is bound, so
		// setupData and the button handlers never run with a null cameras list.
		if( b == null )
		{
			finish();
			return;
		}

		String expressway = b.getString( PARAM_EXPRESSWAY );
		cameras = b.getParcelableArrayList( PARAM_CAMS );

		if( cameras == null )
		{
			finish();
			return;
		}

		TextView label = findViewById( R.id.label );
		// A null name leaves the label empty.
		label.setText( expressway );

		findViewById( R.id.back ).setOnClickListener( this::onCloseClicked );

		bulkCamView = findViewById( R.id.bulk_cam_view );

		singleButton = findViewById( R.id.single );
		singleButton.setOnClickListener( this::onSingleClicked );

		listButton = findViewById( R.id.list );
		listButton.setOnClickListener( this::onListClicked );

		gridButton = findViewById( R.id.grid );
		gridButton.setOnClickListener( this::onGridClicked );

		RefreshProgressWheel refresh = findViewById( R.id.refresh );
		refresh.setOnClickListener( (v) -> onRefreshClicked( refresh, v ) );

		setupData();

		loadAd();
	}

	/**
	 * A failure while building or loading the ad request is only logged, and the banner view is
	 * added to the container in every case.
	 */
	public final void loadAd()
	{
		BannerAdsContainer container = AppHelper.findById( this, R.id.ads_container );
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );

		AdView adView = new AdView( this );
		adView.setAdUnitId( "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX" );
		adView.setAdSize( AdSize.SMART_BANNER );

		try
		{
			AdRequest adRequest = AdsHelper.createAdRequest( this );
			adView.loadAd( adRequest );
		}
		catch( Throwable e )
		{
			Log.e( TAG, "error: ", e );
		}

		container.addView( adView, lp );
	}

	/**
	 * Stores the mode in the field and in the preference shared with the favourites screen, greys
	 * the three buttons, tints the chosen one and then switches bulkCamView; an unknown mode
	 * throws after the buttons were greyed.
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

	public final void setupData()
	{
		// The list from the extras is passed as it is, and the click listener is set on the object
		// setData returns.
		bulkCamView.setData( cameras )
						.setItemClickListener( (cam) -> onCameraClicked( cam ));

		// No animation on first display; the mode buttons later pass true.
		setViewMode( TrafficCamPreferences.get().getFavCamMode(), false );
	}

	private void onCloseClicked( View view )
	{
		finish();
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

	private void onRefreshClicked( final RefreshProgressWheel progressWheel, View view )
	{
		progressWheel.setRefreshing( true );

		bulkCamView.refresh();

		// The wheel is turned off by a main-thread task 300 ms after the refresh starts, not when
		// the refresh ends.
		AppHelper.runOnMainThreadDelayed( this, 300L, () ->
		{
			progressWheel.setRefreshing( false );
		});
	}

	private void onCameraClicked( Camera camera )
	{
		// In single and list mode taps are ignored here; only grid cells open the full view.
		if( viewMode != CamViewMode.GRID )
		{
			return;
		}

		Intent intent = new Intent( this, ShowCameraActivity.class );
		Bundle bundle = new Bundle();
		bundle.putParcelable( ShowCameraActivity.PARAM_CAM, camera );
		intent.putExtras( bundle );
		startActivity( intent );
	}

	/**
	 * Tints each button's current drawable with the primary colour when active and grey otherwise,
	 * resolving the colour from this activity.
	 */
	public final void tintModeButtons( ImageView[] buttons, boolean active )
	{
		for( ImageView button: buttons )
		{
			if( active )
			{
				CompatHelper.setTint( button.getDrawable(), CompatHelper.getColor( this, R.color.primary ) );
			}
			else
			{
				CompatHelper.setTint( button.getDrawable(), CompatHelper.getColor( this, R.color.grey ) );
			}
		}
	}

}
