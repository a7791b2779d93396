/*
 * Hosts the tab pager: it configures the image loader and banner ads, then loads the image
 * catalogue from a bundled asset on a background thread and builds one TabFragment per tab. The
 * asset text is read, passed through Security.decrypt, and parsed by Gson into the static tabs
 * list, which TabFragment reads directly by pager position. Tabs are created only in
 * onPostExecute, so fragments appear after the load attempt finishes.
 */
package com.telritro.cutegirlskinsformcpe.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.telritro.cutegirlskinsformcpe.R;
import com.telritro.cutegirlskinsformcpe.model.TabsList;
import com.telritro.cutegirlskinsformcpe.utils.FileReader;
import com.telritro.cutegirlskinsformcpe.utils.Helper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class TabsActivity extends AppCompatActivity
{
    private static final String CONFIG_FILE_NAME = "images.json";
    /**
     * Shared with TabFragment; being static, it outlives this activity, and the load task skips
     * reading when it is already set.
     */
    public static List<TabsList> tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);

        // Zero elevation removes the action bar's shadow.
        if (getSupportActionBar() != null)
            getSupportActionBar().setElevation(0);

        setupLoader();
        Helper.initAds(getResources(), findViewById(R.id.adView));
        new LoadJSONDataTask().execute();
    }

    private void setupLoader()
    {
        // Universal Image Loader gets a 2 MB LRU memory cache keeping one size per image, plus a
        // disk cache of up to 50 MB and 100 files with 480 by 800 as its extra size options.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(TabsActivity.this).diskCacheExtraOptions(480, 800, null)
                                                                                .denyCacheImageMultipleSizesInMemory()
                                                                                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                                                                                .memoryCacheSize(2 * 1024 * 1024)
                                                                                .diskCacheSize(50 * 1024 * 1024)
                                                                                .diskCacheFileCount(100).build();
        ImageLoader.getInstance().init(config);
    }

    private void showTabs()
    {
        // Tab order follows tabs, matching the positions TabFragment uses as indexes.
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);

        for (int i = 0; i < tabs.size(); i++)
            creator.add(tabs.get(i).tab_name, TabFragment.class);

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);

        SmartTabLayout viewPagerTab = findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPager);
    }

    class LoadJSONDataTask extends AsyncTask<Void, Void, Void>
    {

        /**
         * Runs off the main thread; reading and parsing happen only while tabs is still null, so
         * only the first load in a process does the work.
         */
        protected Void doInBackground(Void... args)
        {
            if (tabs == null)
            {
                try
                {
                    String jsonFileString = FileReader.getStringFromFile(getAssets(), CONFIG_FILE_NAME);
                    // The bundled image list is stored encrypted
                    String decoded = Security.decrypt(jsonFileString, "Sk1nsCat");

                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<TabsList>>()
                    {
                    }.getType();

                    // The anonymous TypeToken subclass keeps the generic List<TabsList> type
                    // available to Gson at runtime.
                    tabs = gson.fromJson(decoded, listType);
                }
                catch (IOException e)
                {
                    // On an IOException the stack trace is printed and tabs stays null.
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground returns, whether or not loading
            // succeeded.
            showTabs();
        }
    }
}
