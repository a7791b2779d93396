/*
 * Checks that the launcher builds one tab per catalog entry, here Popular and New, and fills each
 * tab's two columns with that entry's skins.
 */
package com.telritro.cutegirlskinsformcpe.ui;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.telritro.cutegirlskinsformcpe.R;

import org.junit.Test;

import java.util.Arrays;

public class BrowseTest extends ScreenTestBase {

    @Test
    public void launcherShowsOneTabPerCatalogEntryWithItsSkinsSplitIntoTwoColumns() {
        TabsActivity activity = launch();
        SmartTabLayout tabs = activity.findViewById(R.id.viewpagertab);
        assertEquals("Popular", ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals("New", ((TextView) tabs.getTabAt(1)).getText().toString());
        // getTabAt gives null past the last tab, which proves the catalog has exactly two entries.
        assertEquals(null, tabs.getTabAt(2));

        RecyclerView left = tab(activity, 1).getView().findViewById(R.id.recycler_view_left);
        RecyclerView right = tab(activity, 1).getView().findViewById(R.id.recycler_view_right);
        assertEquals(Arrays.asList("Ninja Girl", "Pink Bunny"), names(left));
        assertEquals(Arrays.asList("Mermaid", "Snow Queen"), names(right));
        // Only tab 0's left column is checked here; its right column holds Anime Girl and Cat
        // Girl, which OpenSkinTest and FavoritesTest open by position.
        assertEquals(Arrays.asList("Pink Princess"),
                names(tab(activity, 0).getView().findViewById(R.id.recycler_view_left)));
    }
}
