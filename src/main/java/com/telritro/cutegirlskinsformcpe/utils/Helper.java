/*
 * Shows and loads a banner ad when an ad unit id is configured. Keeps an ad counter in shared
 * preferences under the key "counter", which callers read and add to.
 */
package com.telritro.cutegirlskinsformcpe.utils;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telritro.cutegirlskinsformcpe.R;

public final class Helper {

    public static void initAds(Resources res, AdView mAdView) {
        // When the configured ad unit id is empty, the banner is left as it is and no request is
        // sent.
        if (!res.getString(R.string.banner_ad_unit_id).equals("")) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }
    }

    public static int getAdsCounter(SharedPreferences prefs) {
        return prefs.getInt("counter", 0);
    }

    public static void setAdsCounter(SharedPreferences prefs, int newVal) {
        // Passing -1 resets the counter to zero instead of subtracting one.
        if (newVal == -1) {
            prefs.edit().putInt("counter", 0).apply();
        } else {
            int oldVal = prefs.getInt("counter", 0);
            // A negative stored count counts as 1 before adding, so a stored -3 plus 2 saves 3,
            // while a stored 4 plus 2 saves 6.
            if (oldVal < 0) {
                oldVal = 1;
            }
            prefs.edit().putInt("counter", oldVal + newVal).apply();
        }
    }
}
