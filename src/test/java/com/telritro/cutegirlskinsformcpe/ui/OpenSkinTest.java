/*
 * Checks opening a skin from a card. The skin screen shows the skin's name and description and
 * loads its image from assets, and every third click shows the interstitial before the screen
 * opens. The click count is kept under counter in the Loader preferences, the store that Helper's
 * ads counter uses in RulesTest.
 */
package com.telritro.cutegirlskinsformcpe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.telritro.cutegirlskinsformcpe.R;

import org.junit.Test;

public class OpenSkinTest extends ScreenTestBase {

    @Test
    public void clickingACardOpensTheSkinAndEveryThirdClickShowsTheInterstitialFirst() {
        TabsActivity activity = launch();
        RecyclerView right = tab(activity, 0).getView().findViewById(R.id.recycler_view_right);
        SharedPreferences counter = activity.getSharedPreferences("Loader", Context.MODE_PRIVATE);

        clickCard(right, 1);
        DownloadActivity skin = started(activity, DownloadActivity.class);
        assertEquals("Cat Girl", skin.getSupportActionBar().getTitle());
        assertEquals("Orange cat ears and a striped tail.",
                ((TextView) skin.findViewById(R.id.tv_description)).getText().toString());
        waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri("assets://skins/cat_girl.png",
                ImageLoader.getInstance().getMemoryCache()).isEmpty());

        clickCard(right, 0);
        assertEquals("Anime Girl", started(activity, DownloadActivity.class).getSupportActionBar().getTitle());
        // After two plain clicks the stored count is 2, one short of the ad.
        assertEquals(2, counter.getInt("counter", -1));
        // The third click shows the ad; its close opens the skin and the count starts again.
        clickCard(right, 1);
        assertEquals("Cat Girl", started(activity, DownloadActivity.class).getSupportActionBar().getTitle());
        assertEquals(0, counter.getInt("counter", -1));
    }

    @Test
    public void aNullItemShowsTheErrorAndOpensNothing() {
        TabsActivity activity = launch();
        // Calls the item-click handler directly with null, which no card can produce, to reach the
        // error path.
        tab(activity, 0).onItemClicked(null);
        assertEquals(activity.getString(R.string.error_message), snackbar(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
