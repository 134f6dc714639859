// Stand-in for the Google Mobile Ads SDK: an ad request that no server ever receives.
package com.google.android.gms.ads;

public class AdRequest {
}
