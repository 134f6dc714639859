/*
 * Keeps the latest camera list for the UI by listening on the default EventBus. It registers when
 * constructed and unregisters in onCleared, so the bus stops delivering to it once it is cleared.
 * Each CameraListAvailableEvent with a non-null list replaces the LiveData value, which observers
 * read through getInput.
 */
package com.evtaren.app.trafficcam.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evtaren.app.trafficcam.event.CameraListAvailableEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CameraListViewModel extends AndroidViewModel {

    public final MutableLiveData<ArrayList<Camera>> cameraList = new MutableLiveData<>();

    public CameraListViewModel(@NonNull Application application) {
        super(application);

        EventBus.getDefault().register(this);
    }

    public LiveData<ArrayList<Camera>> getInput() {
        return cameraList;
    }

    @Override
    public void onCleared() {
        EventBus.getDefault().unregister(this);
        super.onCleared();
    }

    @Subscribe
    public void onEvent(CameraListAvailableEvent event) {
        ArrayList<Camera> camList = event.cameras;
        // A null list is ignored, so observers keep the previous value.
        if (camList == null) return;
        // setValue must run on the main thread, and a plain @Subscribe handler runs on whichever
        // thread posted the event.
        cameraList.setValue(camList);
    }
}
