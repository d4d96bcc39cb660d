// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not rebuilt here:
// it serves a plain "Ad" placeholder instead of real ads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
