/*
 * Holds the cameras of one feed as a list in parse order, plus a map by id that is built on
 * demand. The list feeds the sorted view and the map answers lookups by id.
 */
package com.evtaren.app.trafficcam.qldAu.model;

import com.evtaren.app.trafficcam.model.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class QueenslandCamFeed {

    public Map<String, Camera> camerasById;
    public ArrayList<Camera> cameras;

    /**
     * Later cameras overwrite earlier ones that share an id. A null list leaves the map unset.
     */
    public final void indexCameras(){
        if (cameras == null){
            return;
        }
        camerasById = new HashMap<>();
        for(Camera camera : cameras){
            camerasById.put(camera.id, camera);
        }
    }

    /**
     * Copies the list so sorting by Camera's natural order leaves the original order untouched.
     * Cameras must be set before this is called.
     */
    public ArrayList<Camera> availableCameras(){
        ArrayList<Camera> list = new ArrayList<>();
        for(Camera cam : cameras){
            list.add(cam);
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Builds the index on first lookup. The result is null when there are no cameras or the id is
     * unknown.
     */
    public Camera getCamera(String cameraId){
        if (camerasById == null){
            indexCameras();
        }
        return camerasById == null ? null : camerasById.get(cameraId);
    }

    @Override
    public String toString() {
        return "\nCameraFeed [" +
                ", cameras: " + cameras +
                ']';
    }

    public String toUrl(Camera camera) {
        return  camera == null ? "" : (camera.href);
    }
}
