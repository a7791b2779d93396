/*
 * Checks the search action on the first tab: a query lists matching skins from every tab in a
 * result list that replaces the two columns, and collapsing the search brings the columns back.
 */
package com.telritro.cutegirlskinsformcpe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.telritro.cutegirlskinsformcpe.R;

import org.junit.Test;

import java.util.Arrays;

public class SearchTest extends ScreenTestBase {

    @Test
    public void searchListsMatchingSkinsOfAllTabsAndClosingBringsTheColumnsBack() {
        TabsActivity activity = launch();
        View tab = tab(activity, 0).getView();
        RecyclerView left = tab.findViewById(R.id.recycler_view_left);
        RecyclerView right = tab.findViewById(R.id.recycler_view_right);
        RecyclerView results = tab.findViewById(R.id.recycler_view_search);

        Menu menu = actionMenu(activity);
        MenuItem search = null;
        // The search item is found by its title.
        for (int i = 0; i < menu.size(); i++)
            if ("search".contentEquals(menu.getItem(i).getTitle()))
                search = menu.getItem(i);
        assertTrue(search.expandActionView());
        SearchView field = (SearchView) search.getActionView();

        // Matching ignores case, so PINK finds Pink Princess from tab 0 and Pink Bunny from tab 1.
        field.setQuery("PINK", false);
        assertEquals(Arrays.asList("Pink Princess", "Pink Bunny"), names(results));
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());

        field.setQuery("dragon", false);
        // A query with no match gives an empty result list.
        assertEquals(Arrays.asList(), names(results));

        assertTrue(search.collapseActionView());
        // The columns return only after the collapse is handled, so the test waits for that
        // instead of checking at once.
        waitFor(() -> left.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
    }
}
