/*
 * A FrameLayout that shows one camera's still image, its description, an optional last-updated
 * time, a play button for the camera's video and, when enabled, a floating menu to add a favourite
 * or locate the camera on the map. loadCamera stores the camera and calls refresh. refresh stops
 * any video, hides the last-updated section and asks CamApplication to load the image, passing
 * onImageLoaded as the completion callback. onImageLoaded shows the last-updated section and play
 * button depending on whether the view is expanded and whether the camera has a video URL. Swipes
 * arrive through SwipeHelper: sideways swipes post previous or next camera events, a down swipe
 * refreshes and an up swipe collapses. Whether the view is expanded is read from camImage's
 * visibility, not kept in a field.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.gesture.SwipeHelper;
import com.evtaren.app.commons.gesture.SwipeListener;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.event.AddFavouriteEvent;
import com.evtaren.app.trafficcam.event.LocateCameraOnMapEvent;
import com.evtaren.app.trafficcam.event.ShowNextCameraEvent;
import com.evtaren.app.trafficcam.event.ShowPreviousCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class CamImageView extends FrameLayout implements Refreshable, SwipeListener {

    public TextView lastUpdatedText;
    public ImageView camImage;
    public FitWidthVideoView videoView;
    public TextView descText;
    public Camera camera;
    public ProgressWheel progressWheel;
    public FloatingActionMenu fabMenu;
    public FloatingActionButton addFavButton;
    public ImageButton playButton;
    public SwipeHelper swipeHelper;
    /**
     * Read from CamApplication in initView; while it is false, the last-updated section stays
     * GONE.
     */
    public boolean showLastUpdated = false;
    /**
     * Flipped by togglePlayback and reset by refresh and onImageLoaded.
     */
    public volatile boolean videoPlaying = false;
    public View lastUpdatedSection;
    public TextView expandShrinkIcon;
    /**
     * Set from CamApplication in initView, but the click path, the swipe path and the icon's
     * visibility all check expandShrinkSupported, which a subclass can override.
     */
    public boolean expandShrinkEnabled = false;
    /**
     * Evaluated during field initialisation, after the FrameLayout constructor and before
     * initView, so a subclass override of fabSupported already applies but runs before the
     * subclass's own fields are set.
     */
    public final boolean fabEnabled = fabSupported();

    public CamImageView(Context context) {
        super(context);
        initView(context);
    }

    public CamImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CamImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CamImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own formatter with a medium
     * date and a short time.
     */
    public static final ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
        @Override
        public DateFormat initialValue() {
            return SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        }
    };

    private void onDescSectionClick(View view) {
        if (expandShrinkSupported()) {
            toggleExpandShrink();
        }
    }

    private void onAddFavClick(View view) {
        EventBus.getDefault().post(new AddFavouriteEvent(camera));
        // The event is posted first, and then the menu closes without animation.
        fabMenu.close(false);
    }

    private void onLocateClick(View view) {
        EventBus.getDefault().post(new LocateCameraOnMapEvent(camera));
        fabMenu.close(false);
    }

    private void onPlayClick(View view) {
        togglePlayback();
    }

    private void showStopButton() {
        updatePlayButton(false);
    }

    private void showPlayButton() {
        updatePlayButton(true);
    }

    private void setRefreshing(boolean loading) {
        if (loading) {
            progressWheel.setVisibility(View.VISIBLE);
        } else {
            progressWheel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Child views receive the event first, but the result returned is SwipeHelper's, whether
        // or not a child consumed the event. In the layout editor initView never creates the
        // helper, so false is returned.
        super.dispatchTouchEvent(ev);
        if (swipeHelper == null) {
            return false;
        }
        return swipeHelper.onMotionEvent(ev);
    }

    public boolean fabSupported() {
        return true;
    }

    public boolean expandShrinkSupported() {
        return expandShrinkEnabled;
    }

    /**
     * Does not check expandShrinkSupported itself; onDescSectionClick checks it before calling.
     */
    public final void toggleExpandShrink() {
        if (camImage.getVisibility() == View.VISIBLE) {
            collapse();
        } else {
            expand();
        }
    }

    public final void collapse() {
        camImage.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        // Collapsing stops the video and clears the playing flag, so the next press of play after
        // expanding starts playback instead of stopping it.
        stopVideo();
        videoPlaying = false;

        if (showLastUpdated) {
            lastUpdatedSection.setVisibility(View.GONE);
        }

        if (fabMenu != null) {
            fabMenu.setVisibility(View.GONE);
        }
        expandShrinkIcon.setText("\u25BC");
    }

    public final void expand() {
        camImage.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);

        if (showLastUpdated) {
            lastUpdatedSection.setVisibility(View.VISIBLE);
        }

        if (fabMenu != null) {
            fabMenu.setVisibility(View.VISIBLE);
        }
        expandShrinkIcon.setText("\u25B2");
    }

    public final void stopVideo() {
        // Leaves videoPlaying alone; togglePlayback, collapse and refresh each set the flag
        // themselves.
        updatePlayButton(true);
        videoView.stopVideo();
    }

    public final void updatePlayButton(boolean showPlay) {
        if (showPlay) {
            playButton.setImageDrawable(CompatHelper.getDrawable(getContext(), R.drawable.ic_play_arrow_black_24dp));
        } else {
            playButton.setImageDrawable(CompatHelper.getDrawable(getContext(), R.drawable.ic_stop_black_24dp));
        }
        playButton.setEnabled(true);
    }

    public final void initView(Context viewContext) {
        // In the layout editor nothing is inflated, so every view field stays null.
        if (isInEditMode()) {
            return;
        }

        // attachToRoot true puts the layout's children inside this FrameLayout, which is why later
        // lookups can search this as well as rootView.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.cam_image_view, this, true);
        lastUpdatedText = AppHelper.findById(rootView, R.id.last_updated);
        camImage = AppHelper.findById(rootView, R.id.cam_view);
        videoView = AppHelper.findById(rootView, R.id.video_view);
        AppHelper.findById(rootView, R.id.desc_section).setOnClickListener(this::onDescSectionClick);
        descText = AppHelper.findById(rootView, R.id.imageDesc);
        lastUpdatedSection = AppHelper.findById(rootView, R.id.last_updated_section);
        showLastUpdated = TrafficCamUtil.getCamApp(viewContext).showCamViewLastUpdated();
        expandShrinkEnabled = TrafficCamUtil.getCamApp(viewContext).camImageViewSupportExpandShrink();

        if (!showLastUpdated) {
            lastUpdatedSection.setVisibility(View.GONE);
        }

        progressWheel = AppHelper.findById(rootView, R.id.progress_wheel);
        // With the FAB disabled, fabMenu and addFavButton stay null; collapse, expand, refresh and
        // refreshAddFavButton all check for that.
        if (fabEnabled) {
            fabMenu = AppHelper.findById(this, R.id.fab);
            addFavButton = AppHelper.findById(this, R.id.add_fav);
            addFavButton.setOnClickListener(this::onAddFavClick);
            FloatingActionButton locateButton = AppHelper.findById(this, R.id.locate);
            locateButton.setOnClickListener(this::onLocateClick);
        }
        playButton = AppHelper.findById(this, R.id.play_video);
        playButton.setOnClickListener(this::onPlayClick);
        expandShrinkIcon = AppHelper.findById(rootView, R.id.expand_shrink);
        if (!expandShrinkSupported()) {
            expandShrinkIcon.setVisibility(GONE);
        }
        // The swipe helper watches this view itself, and dispatchTouchEvent feeds it every touch
        // event.
        initSwipeHelper(this);
    }

    /**
     * The play button stays hidden until the image load reports back through onImageLoaded.
     */
    public void loadCamera(Camera camera) {
        this.camera = camera;
        playButton.setVisibility(View.GONE);
        // The favourite icon is refreshed for the new camera before its image starts loading.
        refreshAddFavButton();
        refresh();
    }

    @Override
    public void onDownToUp() {
        if (expandShrinkSupported()) {
            collapse();
        }
    }

    @Override
    public void onLeftToRight() {
        // An empty id is sent when no camera is loaded; whatever receives the event decides what
        // that means.
        EventBus.getDefault().post(new ShowPreviousCameraEvent(camera == null ? "" : camera.id));
    }

    @Override
    public void onRightToLeft() {
        EventBus.getDefault().post(new ShowNextCameraEvent(camera == null ? "" : camera.id));
    }

    @Override
    public void onUpToDown() {
        refresh();
    }

    /**
     * The flag flips as soon as playback is requested, before the video view reports a start; the
     * ellipsis icon marks that pending state until one of the two callbacks passed to playVideo
     * swaps it.
     */
    public final void togglePlayback() {
        if (camera == null) {
            return;
        }
        if (videoPlaying) {
            stopVideo();
        } else {
            playButton.setImageDrawable(CompatHelper.getDrawable(getContext(), R.drawable.ic_more_horiz_black_24dp));
            videoView.playVideo(camera, () -> showStopButton(), () -> showPlayButton());
        }
        videoPlaying = !videoPlaying;
    }

    public final void onImageLoaded() {
        // A collapsed view keeps its sections hidden until it is expanded.
        boolean expanded = camImage.getVisibility() == View.VISIBLE;
        if (showLastUpdated) {
            lastUpdatedSection.setVisibility(expanded ? View.VISIBLE : View.GONE);
            updateLastUpdatedTime();
        }

        // refresh stopped any video before this load, so the flag is cleared here as well.
        videoPlaying = false;
        // A null or empty videoUrl hides the play button in either state. Example: with a video
        // URL, an expanded view shows the play icon, while a collapsed one keeps the button GONE.
        boolean videoSupported = camera.videoUrl != null && camera.videoUrl.length() > 0;
        if (videoSupported) {
            playButton.setVisibility(expanded ? View.VISIBLE : View.GONE);
            updatePlayButton(true);
        } else {
            playButton.setVisibility(View.GONE);
        }
    }

    public void refresh() {
        // With no camera, refresh returns before the progress wheel is shown.
        if (camera == null) {
            return;
        }

        setRefreshing(true);
        CamApplication app = TrafficCamUtil.getCamApp(getContext());

        if (videoView != null) {
            stopVideo();
        }

        videoPlaying = false;
        // The last-updated section is hidden during loading. onImageLoaded shows it again when
        // showLastUpdated is true and the view is expanded.
        lastUpdatedSection.setVisibility(View.GONE);
        app.loadCameraImage(camImage, camera, null, progressWheel, () -> onImageLoaded());

        // The camera's location text is used as the description; null or empty text hides the
        // description view.
        String desc = camera.location;
        if (desc != null && desc.length() != 0) {
            descText.setVisibility(View.VISIBLE);
            descText.setText(desc);
        } else {
            descText.setVisibility(View.GONE);
        }
        // The menu is shown again only when expanded, so a collapsed view keeps it hidden across
        // refreshes.
        if (fabMenu != null && camImage.getVisibility() == View.VISIBLE) {
            fabMenu.setVisibility(View.VISIBLE);
        }
    }

    public void refreshAddFavButton() {
        if (addFavButton == null) {
            return;
        }

        FavCameraManager favCameraManager = new FavCameraManager();

        int favIconRes;
        // With no camera loaded, the outlined heart is shown.
        boolean inFav = camera != null && favCameraManager.isCamInFav(camera.id);
        if (inFav) {
            favIconRes = R.drawable.ic_favorite_white_24dp;
        } else {
            favIconRes = R.drawable.ic_favorite_border_white_24dp;
        }
        Drawable favIcon = ContextCompat.getDrawable(getContext(), favIconRes);

        addFavButton.setImageDrawable(favIcon);
    }

    public final void updateLastUpdatedTime() {
        // Shows the device's current time when the image callback runs, not a time that comes from
        // the camera.
        lastUpdatedText.setText(dateFormat.get().format(Calendar.getInstance().getTime()));
    }

    public void setVisible(boolean visible) {
        // A view with no camera stays GONE even when asked to be visible.
        if (visible && camera != null) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public final SwipeHelper initSwipeHelper(View rootView) {
        swipeHelper = new SwipeHelper(getContext(), rootView, this);
        return swipeHelper;
    }
}
