/*
 * Shows one tab's images as two side-by-side lists and offers a search across every tab, sending a
 * tapped item to DownloadActivity, sometimes after an interstitial ad. The pager position read in
 * onCreate selects an entry of the static TabsActivity.tabs list, and init splits that entry's
 * content between the left and right RecyclerViews. The search field in the menu swaps those two
 * lists for a third one filled from all tabs, and restores them when the field is detached. Taps
 * arrive through CardAdapter.Listener; onItemClicked tracks them in shared preferences and can
 * show a preloaded ad, whose close handler then opens the stored item.
 */
package com.telritro.cutegirlskinsformcpe.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.telritro.cutegirlskinsformcpe.R;
import com.telritro.cutegirlskinsformcpe.adapter.CardAdapter;
import com.telritro.cutegirlskinsformcpe.model.ImagesList;
import com.telritro.cutegirlskinsformcpe.model.TabsList;
import com.telritro.cutegirlskinsformcpe.utils.Helper;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends Fragment implements CardAdapter.Listener
{
    private   int                mPosition;
    private   RecyclerView       mRightRvImages;
    private   RecyclerView       mLeftRvImages;
    private   RecyclerView       mSearchRvImages;
    private   CardAdapter        mRightRvAdapter;
    private   CardAdapter        mLeftRvAdapter;
    /**
     * Host context captured in onAttach; several methods cast it to Activity, so the host must be
     * one.
     */
    private   Context            mAct;
    private   SharedPreferences  mSp;
    /**
     * Set by onItemClicked before an ad is shown, so the ad's close handler knows which item to
     * open.
     */
    private   ImagesList         mClickedItem;
    private   InterstitialAd     mInterstitialAd;

    private   boolean isRightScroll;
    private   boolean isLeftScroll;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mAct = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This position indexes TabsActivity.tabs, so the pager items and that list must share
        // order and size.
        mPosition = FragmentPagerItem.getPosition(getArguments());
        Log.e("position", mPosition + "");
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflate menu resource file.
        inflater.inflate(R.menu.menu_favorites, menu);

        // A new SearchView is built on each menu creation and attached as the action view of a
        // menu item added in code, not from the menu resource.
        SearchView searchView = new SearchView(mAct);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {

            @Override
            public boolean onQueryTextSubmit(String text)
            {
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Any text change, including clearing the query, hides the two tab columns and
                // shows the search list.
                mLeftRvImages.setVisibility(View.GONE);
                mRightRvImages.setVisibility(View.GONE);
                mSearchRvImages.setVisibility(View.VISIBLE);

                // A fresh adapter is made per change; matching is a case-insensitive substring
                // test on item names across every tab, so typing "cat" matches "Black Cat" in any
                // tab, and an empty query matches every item.
                CardAdapter adapter = new CardAdapter(null, TabFragment.this, (Activity) mAct);
                List<ImagesList> searchItems = new ArrayList<ImagesList>();

                for (TabsList tab : TabsActivity.tabs)
                    for (ImagesList item : tab.tab_content)
                        if (item.name.toLowerCase().contains(newText.toLowerCase()))
                        {
                            searchItems.add(item);
                            Log.e("FINDED", item.name);
                        }

                adapter.getItems().addAll(searchItems);
                mSearchRvImages.setAdapter(adapter);

                // Returning false leaves the default handling of the change to the SearchView.
                return false;
            }
        });

        searchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {

            // When the collapsed search view leaves the window, the two tab columns come back and
            // the search list is hidden, though its last adapter stays set.
            @Override
            public void onViewDetachedFromWindow(View arg0)
            {
                //search was detached/closed
                mLeftRvImages.setVisibility(View.VISIBLE);
                mRightRvImages.setVisibility(View.VISIBLE);
                mSearchRvImages.setVisibility(View.GONE);
            }

            @Override
            public void onViewAttachedToWindow(View arg0)
            {
                //search was opened
            }
        });

        // SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW lets the item expand into the search field and
        // collapse back, and collapsing detaches the view, which triggers the restore above.
        menu.add("search").setIcon(R.drawable.ic_action_search)
            .setActionView(searchView)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        // Recolours the query text and hint by reaching the SearchView's inner text field through
        // the search_src_text id.
        EditText edittext = searchView.findViewById(R.id.search_src_text);
        edittext.setHintTextColor(ContextCompat.getColor(mAct, R.color.background));
        edittext.setTextColor(ContextCompat.getColor(mAct, R.color.white));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Favorites opens MainActivity and the custom item opens AboutActivity; other items go to
        // the default handler.
        switch (item.getItemId())
        {
            case R.id.menu_favorites:
                startActivity(new Intent(mAct, MainActivity.class));
                return true;

            case R.id.menu_custom:
                startActivity(new Intent(mAct, AboutActivity.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // init must run before any search callback, since those callbacks use the RecyclerView
        // fields it assigns.
        View v = inflater.inflate(R.layout.fragment_tab, container, false);
        init(v);
        setupInterstitials();

        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    private void init(View v)
    {
        // Preferences file holding the ad counter that Helper reads and writes.
        mSp = mAct.getSharedPreferences("Loader", Context.MODE_PRIVATE);

        mSearchRvImages = v.findViewById(R.id.recycler_view_search);
        mSearchRvImages.setVisibility(View.GONE);
        mLeftRvImages = v.findViewById(R.id.recycler_view_left);
        mRightRvImages = v.findViewById(R.id.recycler_view_right);

        // Items are split by index: the first size/2 go left and the rest right, so with 7 items
        // size/2 is 3, the left gets indexes 0 to 2 and the right 3 to 6; an odd count leaves the
        // extra item on the right.
        List<ImagesList> leftList = new ArrayList<>(TabsActivity.tabs.get(mPosition).tab_content.size() / 2);
        List<ImagesList> rightList = new ArrayList<>(TabsActivity.tabs.get(mPosition).tab_content.size() / 2);

        if (TabsActivity.tabs.get(mPosition).tab_content != null)
        {
            for (int i = 0; i < TabsActivity.tabs.get(mPosition).tab_content.size(); i++)
                if (i < TabsActivity.tabs.get(mPosition).tab_content.size() / 2)
                    leftList.add(TabsActivity.tabs.get(mPosition).tab_content.get(i));
                else
                    rightList.add(TabsActivity.tabs.get(mPosition).tab_content.get(i));

            setupRecycleView(leftList, mLeftRvImages, mLeftRvAdapter);
            setupRecycleView(rightList, mRightRvImages, mRightRvAdapter);
            // The search list gets only a layout manager here; its adapter is set on each query
            // change.
            setupRecycleView(null, mSearchRvImages, null);

            // Scroll each column along with the other at half speed
            mLeftRvImages.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView result, int dx, int dy)
                {
                    super.onScrolled(result, dx, dy);
                    // Integer division truncates, so a 10-pixel scroll moves the other column 5
                    // pixels and a 1-pixel scroll moves it not at all.
                    mRightRvImages.scrollBy(dx / 2, dy / 2);
                }
            });

            mRightRvImages.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView result, int dx, int dy)
                {
                    super.onScrolled(result, dx, dy);
                    mLeftRvImages.scrollBy(dx / 2, dy / 2);
                }
            });
        }
    }

    /**
     * Each load uses a new default request; it runs once at setup and again after each ad closes,
     * so the next ad is ready.
     */
    private void requestNewInterstitial()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void setupInterstitials()
    {
        mInterstitialAd = new InterstitialAd(mAct);
        mInterstitialAd.setAdUnitId(mAct.getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener()
        {

            @Override
            public void onAdClosed()
            {
                requestNewInterstitial();
                // The download screen opens only after the ad closes, using the item stored before
                // show() was called.
                DownloadActivity.start((Activity) mAct, mClickedItem);
            }
        });
        requestNewInterstitial();
    }

    /**
     * Every call sets a vertical layout manager; only a non-null list gets a new CardAdapter
     * filled with its items.
     */
    private void setupRecycleView(List<ImagesList> list, RecyclerView recyclerView, CardAdapter adapter)
    {
        recyclerView.setLayoutManager(new LinearLayoutManager(mAct));

        if (list != null)
        {
            adapter = new CardAdapter(null, this, (Activity) mAct);
            adapter.getItems().addAll(list);

            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClicked(ImagesList item)
    {
        if (item != null)
        {
            mClickedItem = item;

            // Helper.setAdsCounter is passed 1 on each valid tap and -1 after an ad is shown, and
            // an ad is only considered once getAdsCounter reaches the ads_counter integer
            // resource.
            Helper.setAdsCounter(mSp, 1);

            if (Helper.getAdsCounter(mSp) >= getResources().getInteger(R.integer.ads_counter))
            {
                // If the ad has not finished loading, the tap goes straight to the download screen
                // and the counter is not lowered, so the next tap tries the ad again.
                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                    Helper.setAdsCounter(mSp, -1);
                }
                else
                    DownloadActivity.start((Activity) mAct, item);
            }
            else
                DownloadActivity.start((Activity) mAct, item);
        }
        else
        {
            // A null item shows the error snackbar, anchored to the left column.
            Snackbar.make(mLeftRvImages, R.string.error_message, Snackbar.LENGTH_SHORT).show();
        }
    }
}
