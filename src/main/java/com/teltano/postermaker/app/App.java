package com.teltano.postermaker.app;

import android.app.Application;

import com.teltano.postermaker.util.Constants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the interstitial ad that the editor loads on start and shows between generations.
 */
public class App extends Application {
    private static InterstitialAd interstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN");
    }

    public static void loadAdMobInterstitialAD() {
        AdRequest.Builder builder = new AdRequest.Builder();
        for (String id : Constants.TEST_DEVICES) {
            builder.addTestDevice(id);
        }
        interstitialAd.loadAd(builder.build());
    }

    /**
     * Returns false when no ad has loaded, so the caller tries again later. A shown ad is used up,
     * so the next one is loaded.
     */
    public static boolean showAdMobInterstitialAD() {
        if (!interstitialAd.isLoaded())
            return false;
        interstitialAd.show();
        loadAdMobInterstitialAD();
        return true;
    }
}
