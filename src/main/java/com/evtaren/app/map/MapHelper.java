/*
 * Location-settings checks and map drawing utilities shared by map screens. requestLocationAccess
 * checks the system location setting and, at most once per process, shows a prompt that can send
 * the user to location settings and that stores a "don't show again" checkbox in its own
 * preferences file. The static helpers turn a drawable resource into a 24dp marker bitmap and move
 * the camera without changing zoom.
 */
package com.evtaren.app.map;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.DisplayUtil;

public abstract class MapHelper {

    /**
     * Process-wide and shared by every helper instance; set once the prompt has been attempted,
     * even if the stored skip flag suppressed it.
     */
    public static boolean locationPromptShown;

    public MapHelper(AbstractMapActivity activity) {
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isLocationEnabled(Context context) {
        // Before KitKat, location counts as enabled when the allowed-providers setting is a
        // non-empty list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        } else {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                // From KitKat on, a missing setting means disabled, any of the three active modes
                // means enabled, and any other value, such as LOCATION_MODE_OFF, gives false.
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                return false;
            }
            return locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY
                    || locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING
                    || locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        }

    }

    public final void showLocationPrompt(final AbstractMapActivity activity){
        // custom dialog message
        final SharedPreferences pref = activity.getSharedPreferences("skipMessage", Context.MODE_PRIVATE);

        // Returns silently once the user has ticked the skip box on an earlier dismissal.
        if(pref.getBoolean("skipMessage", false)){
            return;
        }

        final View dialogLayout = activity.getLayoutInflater().inflate(R.layout.prompt_enable_location, null);

        final CheckBox skipCheckBox = AppHelper.findById(dialogLayout, R.id.checkbox);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(activity.getResources().getString(R.string.error_no_location_access))
                .setView(dialogLayout)
                .setPositiveButton(activity.getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location settings screen; the outcome is not observed.
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.showSnackbar(activity.getString(R.string.some_features_will_not_work));
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every dismissal, whichever button or back press caused it, so
                        // the checkbox state is saved each time; commit writes synchronously.
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("skipMessage", skipCheckBox.isChecked());
                        editor.commit();
                    }
                });

// show it
        builder.show();
    }

    public void requestLocationAccess(AbstractMapActivity activity) {
        if (!isLocationEnabled(activity) && !locationPromptShown) {
            showLocationPrompt(activity);
            // Set after the call whether or not the prompt actually appeared.
            locationPromptShown = true;
        }
    }

    public static BitmapDescriptor svgBitmapDescriptor(Activity activity, int svgIconResId) {
        Drawable icon = CompatHelper.getDrawable(activity, svgIconResId);
        // Square size in pixels for 24dp; the drawable is scaled into these bounds.
        int iconSize = DisplayUtil.dpToPx(24); // 24dp
        icon.setBounds(0, 0, iconSize, iconSize);

        // ARGB_8888 keeps transparency so the area around the icon stays clear on the map.
        Bitmap bm = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        icon.draw(canvas);

        //noinspection deprecation
        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    public void drawMarker(GoogleMap map, LatLng location) {
        MarkerOptions marker = new MarkerOptions();
        marker.position(location);
        // Standard pin tinted red at the given position.
        marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        map.addMarker(marker);
    }

    public static void animateCameraTo(GoogleMap map, LatLng location) {
        if (map != null && location != null) {
            // newLatLng keeps the current zoom; a null map or location makes this a no-op.
            map.animateCamera(CameraUpdateFactory.newLatLng(location));
        }
    }
}
