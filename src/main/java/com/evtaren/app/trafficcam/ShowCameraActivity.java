/*
 * Full-screen view of one Camera passed in the intent extras, loaded into a CamImageView2 that
 * reloads on a downward swipe or through the Refreshable refresh call, with a banner ad added to
 * the layout.
 */
package com.evtaren.app.trafficcam;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.commons.gesture.SwipeListener;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.CamImageView2;

public class ShowCameraActivity extends AppCompatActivity implements Refreshable
{
	public final static String TAG = "ShowCameraActivity";

	public final static String PARAM_CAM = "i_cam";

	public CamImageView2 camView;
	public Camera camera;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		// The theme is applied before super.onCreate so the activity's views are built with it.
		TrafficCamUtil.setTheme( this );
		super.onCreate( savedInstanceState );


		setContentView( R.layout.show_camera_activity );

		Intent intent = getIntent();
		camera = intent.getParcelableExtra( PARAM_CAM );

		// Without a camera the layout stays on screen with no listeners, no image and no ad, and
		// camView stays null.
		if( camera == null )
		{
			return;
		}

		ImageView backButton = AppHelper.findById( this, R.id.back );
		backButton.setOnClickListener( this::onCloseClicked );

		camView = AppHelper.findById( this, R.id.cam_image_view );
		camView.registerUnderlyingSwipeListener( new SwipeListener()
		{
			@Override
			public void onLeftToRight()
			{

			}

			@Override
			public void onRightToLeft()
			{

			}

			@Override
			public void onUpToDown()
			{
				// A top-to-bottom swipe is the only gesture that acts; it reloads the image.
				refresh();
			}

			@Override
			public void onDownToUp()
			{

			}
		});

		refresh();

		loadAd();
	}

	@Override
	public void refresh()
	{
		camView.loadCamera( camera );
	}

	/**
	 * Builds a smart banner AdView and adds it to the ads container; any Throwable from building
	 * or loading the request is only logged, and the view is added either way.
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

	private void onCloseClicked( View view )
	{
		finish();
	}
}
