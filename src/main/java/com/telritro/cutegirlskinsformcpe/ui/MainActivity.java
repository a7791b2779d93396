/*
 * Lists the favorites that DownloadActivity saved to the private file "CalEvents". The list is
 * read on a background AsyncTask, and the adapter's list is filled when the task returns. A menu
 * action empties both the list and the file. Tapping a card opens DownloadActivity, either at once
 * or after an interstitial closes, depending on the ad counter shared through the "Loader"
 * preferences.
 */
package com.telritro.cutegirlskinsformcpe.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.telritro.cutegirlskinsformcpe.R;
import com.telritro.cutegirlskinsformcpe.adapter.CardAdapter;
import com.telritro.cutegirlskinsformcpe.model.ImagesList;
import com.telritro.cutegirlskinsformcpe.utils.Helper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements CardAdapter.Listener {
    private RecyclerView mRvImages;
    private CardAdapter mRvAdapter;
    /**
     * The item waiting to open once the interstitial closes. It is set on every valid click,
     * before the ad decision.
     */
    private ImagesList mClickedItem;
    private Activity mAct;

    private InterstitialAd mInterstitialAd;
    private SharedPreferences mSp;

    /**
     * The adapter's live list is cleared first and then that same empty list is serialized, so the
     * file and the screen both end empty. notifyDataSetChanged sits in finally, so the cleared
     * rows disappear even if the write fails.
     */
    private void clearList() {
        mRvAdapter.getItems().clear();
        FileOutputStream outstream = null;
        try {
            outstream = openFileOutput("CalEvents", Context.MODE_PRIVATE);
            ObjectOutputStream objSavestream = new ObjectOutputStream(outstream);
            objSavestream.writeObject(mRvAdapter.getItems());
            objSavestream.flush();
            objSavestream.close();
            outstream.close();

            Snackbar.make(mRvImages, R.string.favorites_cleared, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } catch (Exception e) {
            IoUtils.closeSilently(outstream);
            Log.e("error", e.getLocalizedMessage());
        } finally {
            mRvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Assigns the fields that the later setup steps read, so it must run first in onCreate.
     */
    private void init() {
        mAct = this;
        mSp = getSharedPreferences("Loader", Context.MODE_PRIVATE);
        mRvImages = findViewById(R.id.recycler_view);
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void setupInterstitials() {
        mInterstitialAd = new InterstitialAd(mAct);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        // On the ad path, navigation happens only here, once the ad is closed. It opens the item
        // onItemClicked stored in mClickedItem.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                DownloadActivity.start(mAct, mClickedItem);
            }
        });

        requestNewInterstitial();
    }

    /**
     * Fixed size lets RecyclerView skip re-measuring itself when items change.
     */
    private void setupRecycleView() {
        mRvImages.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mAct);
        mRvImages.setLayoutManager(llm);
        // Null data makes the adapter start with its own empty list, which LoadFavoritesTask fills
        // later.
        mRvAdapter = new CardAdapter(null, this, this);
        mRvImages.setAdapter(mRvAdapter);
    }

    /**
     * The adapter must exist before LoadFavoritesTask runs, because onPostExecute adds into the
     * adapter's list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        setupRecycleView();
        setupInterstitials();
        Helper.initAds(getResources(), findViewById(R.id.adView));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The file is read off the main thread, and the rows appear when onPostExecute runs back
        // on it.
        new LoadFavoritesTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clear, menu);
        return true;
    }

    /**
     * setAdsCounter is called with 1 on each valid click, and then the counter is compared with
     * R.integer.ads_counter. If the threshold is reached and an ad is loaded, the ad shows, -1 is
     * passed, and navigation waits for onAdClosed. If the ad is not ready, the item opens directly
     * and the counter is not lowered, so the next click tries the ad again.
     */
    @Override
    public void onItemClicked(ImagesList item) {
        if (item != null) {
            mClickedItem = item;
            Helper.setAdsCounter(mSp, 1);
            if (Helper.getAdsCounter(mSp) >= getResources().getInteger(R.integer.ads_counter)) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    Helper.setAdsCounter(mSp, -1);
                } else {
                    DownloadActivity.start(mAct, item);
                }
            } else {
                DownloadActivity.start(mAct, item);
            }

        } else {
            // A null item means the card had no tag to read, so an error is shown instead of
            // opening the screen.
            Snackbar.make(mRvImages, R.string.error_message, Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        int id = item.getItemId();

        // The home button finishes this screen. The delete item empties the favorites. Other items
        // go to the superclass.
        switch (id) {
            case android.R.id.home:
                finish();
                returnValue = true;
                break;
            case R.id.menu_delete:
                clearList();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    /**
     * doInBackground returns null when the file is missing or cannot be read or deserialized.
     * onPostExecute then leaves the list unchanged. Otherwise the items are appended, not
     * replaced, which works because the task runs once from onCreate while the list is still
     * empty.
     */
    class LoadFavoritesTask extends AsyncTask<Void, Void, List<ImagesList>> {
        @Override
        protected List<ImagesList> doInBackground(Void... arg0) {
            List<ImagesList> favorites = null;
            FileInputStream instream = null;

            try {
                instream = openFileInput("CalEvents");
                ObjectInputStream objInstream = new ObjectInputStream(instream);
                try {
                    favorites = (ArrayList<ImagesList>) objInstream.readObject();
                } catch (Exception e) {
                    Log.e("error", e.getLocalizedMessage());
                    favorites = null;
                }
                objInstream.close();
                instream.close();
            } catch (Exception e) {
                IoUtils.closeSilently(instream);
                try {
                    Log.e("error", e.getLocalizedMessage());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    favorites = null;
                }
            }
            return favorites;
        }

        @Override
        protected void onPostExecute(final List<ImagesList> data) {
            if (data != null) {
                mRvAdapter.getItems().addAll(data);
                mRvAdapter.notifyDataSetChanged();
            }
        }
    }
}
