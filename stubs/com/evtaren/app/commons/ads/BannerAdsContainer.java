// Stand-in for the maker's ad wrappers: the frame that holds a banner.
package com.evtaren.app.commons.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerAdsContainer extends FrameLayout {

    public BannerAdsContainer(Context context) {
        super(context);
    }

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
