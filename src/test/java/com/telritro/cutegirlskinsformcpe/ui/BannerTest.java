/*
 * Reaches the three screens that carry a banner (the launcher, favorites and one skin, opened as a
 * user would) and checks that each banner is visible and has asked for an ad.
 */
package com.telritro.cutegirlskinsformcpe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.telritro.cutegirlskinsformcpe.R;

import org.junit.Test;

public class BannerTest extends ScreenTestBase {

    @Test
    public void everyScreenShowsItsBannerAndAsksForAnAd() {
        TabsActivity activity = launch();
        actionMenu(activity).performIdentifierAction(R.id.menu_favorites, 0);
        MainActivity favorites = started(activity, MainActivity.class);
        clickCard(tab(activity, 0).getView().findViewById(R.id.recycler_view_left), 0);
        DownloadActivity skin = started(activity, DownloadActivity.class);

        for (Activity screen : new Activity[]{activity, favorites, skin}) {
            AdView banner = screen.findViewById(R.id.adView);
            assertEquals(View.VISIBLE, banner.getVisibility());
            // With the stub AdView, isLoading turns true only after the screen has called loadAd,
            // because no ad ever arrives.
            assertTrue(banner.isLoading());
        }
    }
}
