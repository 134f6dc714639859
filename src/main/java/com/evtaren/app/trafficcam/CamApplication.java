/*
 * Sets up preferences, ads and a process-wide cookie store at startup, and gives subclasses
 * default behaviour for the camera list adapter, image loading and converting favourites to
 * cameras. Preferences are initialised before ads because the app-open ad manager reads them. That
 * manager is created only after the Mobile Ads SDK reports it has initialised.
 */
package com.evtaren.app.trafficcam;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.AppOpenManager;
import com.evtaren.app.trafficcam.core.CameraListAdapter;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCamera;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.List;

public abstract class CamApplication extends MultiDexApplication implements CamAppCustomisation {

    @NonNull
    public CameraListAdapter createCameraListAdapter(BaseTrafficCamActivity activity, ArrayList<Camera> cameras) {
        return new CameraListAdapter(activity, cameras);
    }

    public void loadCameraImage(@NonNull ImageView imageView, @NonNull Camera camera, View progressBar, ProgressWheel refreshButton, Runnable callback){
        TrafficCamUtil.loadCameraImage(this, imageView, progressBar, refreshButton, toCameraUrl(camera), callback);
    }

    /**
     * Null input yields an empty list; otherwise each favourite becomes getCamera(camId) in the
     * same order, so a repeated camId gives a repeated entry.
     */
    public ArrayList<Camera> toCams(List<FavCamera> favCams){
        if(favCams == null){
            return new ArrayList<>();
        }
        ArrayList<Camera> cams = new ArrayList<>();
        for(FavCamera cam : favCams){
            cams.add(getCamera(cam.camId));
        }
        return cams;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        TrafficCamPreferences.init(this);
        MobileAds.initialize(this, this::onMobileAdsInitialized);
        // A CookieManager set as the default CookieHandler lets java.net HTTP connections store
        // cookies and send them again on later requests in this process.
        CookieHandler.setDefault(new CookieManager());
    }

    private void onMobileAdsInitialized(InitializationStatus initializationStatus) {
        // The app-open ad manager is created 50 ms after the SDK callback, on the main thread,
        // rather than inside the callback itself.
        AppHelper.runOnMainThreadDelayed(CamApplication.this, 50L, this::initAppOpenManager);
    }

    private void initAppOpenManager(){
        AppOpenManager.create(CamApplication.this, "YOUR_APP_OPEN_AD_UNIT_ID",
                TrafficCamPreferences.get());
    }

    @Override
    public boolean showCamViewLastUpdated() {
        return true;
    }

    @Override
    public boolean camImageViewSupportExpandShrink() {
        return true;
    }

}
