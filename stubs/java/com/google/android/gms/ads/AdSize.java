// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not rebuilt here:
// it serves a plain "Ad" placeholder instead of real ads.
package com.google.android.gms.ads;

public final class AdSize {
    // Full width, 50 dp high.
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
