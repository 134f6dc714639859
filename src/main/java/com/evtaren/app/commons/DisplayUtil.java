/*
 * Converts dp to pixels by the system display density, rounded: 40 dp at 2.75 gives 110.
 */
package com.evtaren.app.commons;

import android.content.res.Resources;

public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
