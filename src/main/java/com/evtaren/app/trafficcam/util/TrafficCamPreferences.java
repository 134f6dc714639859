/*
 * Reads and writes the last viewed camera id, the name of the last viewed favourite group and the
 * favourite camera view mode in the default shared preferences, and reads a root URL. init builds
 * the single shared instance from a Context and get returns it, so get returns null until init has
 * run. Each setter writes through one shared editor and commits synchronously, returning whether
 * the write succeeded.
 */
package com.evtaren.app.trafficcam.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.model.FavGroup;

public class TrafficCamPreferences extends AbstractPreferences {
    public static TrafficCamPreferences instance;
    public final SharedPreferences prefs;
    /**
     * One editor is created per instance and reused by every setter, so each commit also flushes
     * anything else still pending on it.
     */
    public final SharedPreferences.Editor editor;

    public static TrafficCamPreferences get() {
        return instance;
    }

    public static TrafficCamPreferences init(Context context) {
        instance = new TrafficCamPreferences(context);
        return instance;
    }

    public TrafficCamPreferences(Context context) {
        super(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    public final String getLastViewedCamId() {
        return prefs.getString("cam", null);
    }

    public final boolean setLastViewedCamId(String camId) {
        return editor.putString("cam", camId).commit();
    }

    public final FavGroup getLastViewFavGroup() {
        String name = prefs.getString("lvFg", null);
        // Only the group's name is stored, so the group is rebuilt from it; a missing key gives
        // null rather than a group.
        return name != null ? new FavGroup(name) : null;
    }

    public final boolean setLastViewFavGroup(FavGroup group) {
        // group must not be null, because its name field is read directly.
        return editor.putString("lvFg", group.name).commit();
    }

    public final CamViewMode getFavCamMode() {
        String name = prefs.getString("cVMode", null);
        return CamViewMode.of(name);
    }

    public final boolean setFavCamMode(CamViewMode camViewMode) {
        // The enum constant's name is stored, and that is the string getFavCamMode passes back to
        // CamViewMode.of.
        return editor.putString("cVMode", camViewMode.name()).commit();
    }

    public String getRootUrl() {
        // An unset root URL comes back as an empty string, not null.
        return prefs.getString("root_url", "");
    }
}
