/*
 * Builds left-aligned buttons with a leading icon for bottom sheets. create inflates them from the
 * bottom_sheet_button layout, and applyStyle restyles an existing Button. create sets the label
 * and then calls applyStyle, so both paths get the same icon, gravity, letter case and click
 * listener.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;

import com.evtaren.app.trafficcam.R;

public class BottomSheetButton {

    public static Button create(Context context, @StringRes int labelResId, @DrawableRes int drawableResId, View.OnClickListener clickListener) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With a null parent and attachToRoot false, the button comes back detached for the caller
        // to add, and the XML root's layout params are not applied.
        Button button = (Button) layoutInflater.inflate(R.layout.bottom_sheet_button, null, false);
        button.setText(context.getString(labelResId));
        applyStyle(context, button, drawableResId, clickListener);
        return button;
    }

    public static Button applyStyle(Context context, Button button, @DrawableRes int drawableResId, View.OnClickListener clickListener) {
        // setAllCaps exists only from API 14, so older devices keep whatever caps the theme sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            button.setAllCaps(false);
        }
        // The icon goes only on the left; AppCompatResources lets vector drawables load on older
        // API levels too.
        button.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, drawableResId), null, null, null);
        button.setGravity(Gravity.LEFT);
        button.setOnClickListener(clickListener);
        return button;
    }
}
