/*
 * Shows one camera at a time from a list and tracks the current index in position. Swipes on the
 * image view step through the list: horizontal swipes move between neighbours, and a downward
 * swipe reloads the current camera. setCameras resets to the first camera and loads it. Every load
 * goes through refresh, which does nothing for a null or empty list.
 */
package com.evtaren.app.trafficcam.camview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.gesture.SwipeListener;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.view.CamImageView2;

import java.util.ArrayList;

public class SingleCamView extends FrameLayout implements Refreshable {

	public ArrayList<Camera> cameras;
	public CamImageView2 camImageView;
	/**
	 * Index into cameras of the camera being shown; starts at 0.
	 */
	public int position;

	public SingleCamView(@NonNull Context context) {
		super(context);
		init();
	}

	public SingleCamView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SingleCamView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public SingleCamView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public final void init() {
		if (isInEditMode()) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View root = inflater.inflate(R.layout.single_cam_view, this, true);
		camImageView = AppHelper.findById(root, R.id.cam_image_view);
		// Left-to-right goes to the previous camera and right-to-left to the next; an upward swipe
		// is ignored.
		camImageView.registerUnderlyingSwipeListener(new SwipeListener() {
			@Override
			public void onLeftToRight() {
				onSwipedToPrevious(SingleCamView.this);
			}

			@Override
			public void onRightToLeft() {
				onSwipedToNext(SingleCamView.this);
			}

			@Override
			public void onUpToDown() {
				SingleCamView.this.refresh();
			}

			@Override
			public void onDownToUp() {

			}
		});
	}

	public static void onSwipedToNext(SingleCamView view) {
		view.showNext();
	}

	public static void onSwipedToPrevious(SingleCamView view) {
		view.showPrevious();
	}

	public final void showNext() {
		// Stops at the last index: with 3 cameras, position 2 stays at 2 and nothing reloads.
		if (cameras != null && cameras.size() > 0 && position <  (cameras.size() - 1)) {
			position++;
			refresh();
		}
	}

	public final void showPrevious() {
		// Stops at index 0 without reloading.
		if (cameras != null && cameras.size() > 0 && position > 0) {
			position--;
			refresh();
		}
	}

	@Override
	public void refresh() {
		if (cameras != null && cameras.size() > 0) {
			camImageView.loadCamera(cameras.get(position));
		}
	}

	public void setCameras(ArrayList<Camera> cameras) {
		this.cameras = cameras;
		this.position = 0;
		refresh();
	}

	/**
	 * Stores the list only; position keeps its old value and nothing loads until refresh or a
	 * swipe.
	 */
	public SingleCamView setData(ArrayList<Camera> cameras) {
		this.cameras = cameras;
		return this;
	}

}
