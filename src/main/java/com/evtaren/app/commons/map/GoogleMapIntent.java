package com.evtaren.app.commons.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class GoogleMapIntent {

    private GoogleMapIntent() {
    }

    /**
     * True when an installed app can open geo: links, so locations can be handed to a map app.
     */
    public static boolean supportMapIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
