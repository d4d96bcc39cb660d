// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not rebuilt here:
// it serves a plain "Ad" placeholder instead of real ads.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Full-screen interstitial placeholder: the word "Ad"; a tap closes it.
 */
public class AdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tvAd = new TextView(this);
        tvAd.setText("Ad");
        tvAd.setTextColor(Color.WHITE);
        tvAd.setBackgroundColor(Color.DKGRAY);
        tvAd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        tvAd.setGravity(Gravity.CENTER);
        tvAd.setOnClickListener(v -> finish());
        setContentView(tvAd);
    }
}
