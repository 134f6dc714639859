/*
 * Plays a camera's video URL in a VideoView that shows itself for playback and hides itself when
 * playback completes, fails or is stopped. playVideo sets the URI and installs the prepared,
 * completion and error listeners. The prepared listener runs the caller's callback and then starts
 * playback, and completion or error runs the finish callback before hiding the view.
 */
package com.evtaren.app.trafficcam.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import com.evtaren.app.trafficcam.model.Camera;

public class FitWidthVideoView extends VideoView {

	public FitWidthVideoView(Context context) {
		super(context);
	}

	public FitWidthVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FitWidthVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public FitWidthVideoView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	/**
	 * Plays the video of the specified camera
	 * 
	 * @param camera
	 */
	public void playVideo(Camera camera, final Runnable preparedCallback,
			final Runnable finishCallback) {
		// Without a camera or a video URL, nothing changes: visibility stays as it was and neither
		// callback runs; both callbacks must be non-null otherwise, because the listeners run them
		// without a check.
		if (camera == null || camera.videoUrl == null) {
			return;
		}

		Uri videoUri = Uri.parse(camera.videoUrl);

		// Show video view
		setVisibility(View.VISIBLE);

		setVideoURI(videoUri);

		setOnCompletionListener(mp -> handleCompletion(finishCallback,
				mp));

		setOnErrorListener((mp, what, extra) -> handleError(
				finishCallback, mp, what, extra));

		setOnPreparedListener(mp -> handlePrepared(preparedCallback, mp));
	}

	private void handleCompletion(final Runnable finishCallback,
			MediaPlayer mediaPlayer) {
		finishCallback.run();

		// Hide video view
		hideView();
	}

	private boolean handleError(final Runnable finishCallback,
			MediaPlayer mediaPlayer, int what, int extra) {
		finishCallback.run();

		// Hide video view
		hideView();
		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// completion listener and finishCallback runs only once.
		return true;
	}

	/**
	 * Hides this video view
	 */
	public final void hideView() {
		setVisibility(View.GONE);
	}

	private void handlePrepared(final Runnable preparedCallback,
			MediaPlayer mediaPlayer) {
		preparedCallback.run();
		start();
	}

	/**
	 * Stops playing video
	 */
	public void stopVideo() {
		// Stopping this way does not run the finish callback; only completion and error do.
		stopPlayback();
		hideView();
	}

}
