/*
 * Turns a GeoJSON feature collection into a QueenslandCamFeed while Gson deserializes. Each
 * element of the "features" array becomes one Camera. The camera's position comes from the
 * element's geometry coordinates, and its id, description and image URL come from its properties.
 * Cameras keep the order of the features. The camerasById map is left unset.
 */
package com.evtaren.app.trafficcam.qldAu.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evtaren.app.trafficcam.model.Camera;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class QueenslandCamDeserializer implements JsonDeserializer<QueenslandCamFeed>{
    private static final ThreadLocal<SimpleDateFormat> queenslandFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };

    @Override
    public QueenslandCamFeed deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The root must be a JSON object holding a "features" array; any other shape throws here
        // instead of returning an empty feed.
        JsonObject root = (JsonObject) json;
        JsonArray features = root.get("features").getAsJsonArray();
        QueenslandCamFeed camFeed = new QueenslandCamFeed();
        // The list is presized to the feature count because each feature yields exactly one
        // camera.
        ArrayList<Camera> camList = new ArrayList<>(features.size());
        for (JsonElement feature: features){
            Camera cam = new Camera();
            camList.add(cam);
            JsonObject featureObj = feature.getAsJsonObject();
            JsonArray coordinates = featureObj.getAsJsonObject("geometry").getAsJsonArray("coordinates");
            // GeoJSON stores positions as longitude then latitude, so [153.02, -27.47] gives
            // latitude -27.47 from index 1 and longitude 153.02 from index 0.
            cam.latitude = coordinates.get(1).getAsDouble();
            cam.longitude = coordinates.get(0).getAsDouble();

            JsonObject properties = featureObj.getAsJsonObject("properties");
            cam.id = properties.get("id").getAsString();
            // The description is trimmed so leading or trailing spaces don't reach the displayed
            // location or the sort.
            cam.location = properties.get("description").getAsString().trim();
            cam.href = properties.get("image_url").getAsString();
        }
        camFeed.cameras = camList;
        return camFeed;
    }
}
