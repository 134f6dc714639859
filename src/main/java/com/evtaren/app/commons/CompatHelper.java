/*
 * Thin wrappers over AndroidX ContextCompat and DrawableCompat for loading drawables and colours
 * and tinting drawables the same way on every supported platform version.
 */
package com.evtaren.app.commons;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public final class CompatHelper {

    private CompatHelper() {
    }

    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        return ContextCompat.getDrawable(context, id);
    }

    @ColorInt
    public static int getColor(Context context, @ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * Tints this drawable only: it is mutated first, so drawables sharing its state keep theirs.
     */
    public static void setTint(Drawable drawable, @ColorInt int color) {
        // A null drawable is skipped without error.
        if (drawable != null) {
            DrawableCompat.setTint(drawable.mutate(), color);
        }
    }

    /**
     * Resolves the colour resource first, then goes through setTint, so the null and mutate rules
     * hold here too.
     */
    public static void setTintResource(Context context, Drawable drawable, @ColorRes int colorId) {
        setTint(drawable, getColor(context, colorId));
    }
}
