package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.R;

/**
 * A progress wheel that replaces drawable on idle, with a spinning progress
 * wheel until refresh completed
 */
public class RefreshProgressWheel extends FrameLayout {

	public ImageView refreshImage;
	public ProgressWheel progressWheel;

	public RefreshProgressWheel(Context context) {
		this(context, null);
	}

	public RefreshProgressWheel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends in initViews, so the layout is inflated exactly once per instance.
	 */
	public RefreshProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context, attrs);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public RefreshProgressWheel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context, attrs);
	}

	/**
	 * final because the constructors call this method, and an override would run before the
	 * subclass is initialised.
	 */
	public final void initViews(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true the layout is added into this FrameLayout, and the returned view
		// is this layout itself.
		View view = inflater.inflate(R.layout.refresh_progresswheel, this, true);

		progressWheel = AppHelper.findById(view, R.id.progress_wheel);
		refreshImage = AppHelper.findById(view, R.id.refresh_image);
	}

	/**
	 * Sets the refreshing state. When <code>true</code>, show a spinning
	 * progress wheel. Otherwise, show a refresh image
	 *
	 * @param refreshing If true, show a spinning progress wheel. Otherwise,
	 *                   show a refresh image.
	 */
	public void setRefreshing(boolean refreshing) {
		// Exactly one of the wheel and the image is visible. The hidden one is GONE, so it takes
		// no space.
		if (refreshing) {
			progressWheel.setVisibility(View.VISIBLE);
			refreshImage.setVisibility(View.GONE);
		} else {
			progressWheel.setVisibility(View.GONE);
			refreshImage.setVisibility(View.VISIBLE);
		}
	}
}
