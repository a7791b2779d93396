/*
 * Shows one image entry, whose fields arrive as intent extras set by start(), and offers two
 * actions. The download button checks the storage permission on Android M and later and then hands
 * the URL to DownloadManager, which saves into the public Downloads folder. The favorite button
 * merges the entry into the serialized list in the private file "CalEvents", which MainActivity
 * also reads and clears. An interstitial ad is shown only when the counter kept in the "Loader"
 * preferences reaches R.integer.ads_counter. onCreate must run init first, because the other setup
 * steps use the views and mAct it assigns.
 */
package com.telritro.cutegirlskinsformcpe.ui;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.telritro.cutegirlskinsformcpe.R;
import com.telritro.cutegirlskinsformcpe.model.ImagesList;
import com.telritro.cutegirlskinsformcpe.utils.Helper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult matches it to know the
     * answer is for this storage request.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 42;
    /**
     * Extra keys shared by start(), which writes them, and the setup and favorite code, which read
     * them back. There is one key for each ImagesList field.
     */
    private static final String IMAGE_TO_SHOW = "image";
    private static final String DESCRIPTION_TO_SHOW = "description";
    private static final String URL_TO_DOWNLOAD = "url";
    private static final String TITLE_TO_SHOW = "title";

    private FloatingActionButton mFabDownload;
    private FloatingActionButton mFabFavorite;
    private TextView mTvDescription;
    private ImageView mIvDetails;
    private String mDownloadUrl;
    /**
     * The button that was last clicked. It is set before checkPermissions or saveToFavorites runs
     * and used as the Snackbar anchor, including later in onRequestPermissionsResult.
     */
    private View mView;
    private Activity mAct;
    private Toolbar mToolbar;

    private InterstitialAd mInterstitialAd;
    private SharedPreferences mSp;

    /**
     * Below API 23, storage permission is granted at install time, so the download starts at once.
     * On later versions, if the permission is missing, a Snackbar is shown and then either an
     * explanation dialog or the system prompt appears. The download then resumes only in
     * onRequestPermissionsResult.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mAct, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                Snackbar.make(mView, R.string.grant_permission, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                // This returns true after the user has denied the permission once without choosing
                // "don't ask again". In that case the dialog explains the request before it is
                // made again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(mAct,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    explainPermission();
                } else {
                    ActivityCompat.requestPermissions(mAct,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }

            } else {
                startDownload();
            }
        } else {
            startDownload();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // grantResults can be empty when the request is interrupted, so length is checked
                // before index 0 is read. Only the first result counts because only one permission
                // was requested.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownload();
                } else {
                    Snackbar.make(mView, R.string.grant_permission, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
                return;
            }
        }
    }

    /**
     * The grant button sends the same request with the same code, so the answer flows back into
     * onRequestPermissionsResult. The deny button only dismisses the dialog, and no download
     * starts.
     */
    private void explainPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
        builder.setTitle(R.string.explain_dialog_permissions_title);
        builder.setMessage(R.string.explain_dialog_permissions_message);

        builder.setPositiveButton(R.string.explain_dialog_permissions_grant, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(mAct,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.explain_dialog_permissions_deny, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void init() {
        mAct = this;
        mToolbar = findViewById(R.id.toolbar);
        // Uses the same "Loader" preferences name as MainActivity, so both screens share one ad
        // counter.
        mSp = getSharedPreferences("Loader", Context.MODE_PRIVATE);

        mIvDetails = findViewById(R.id.img_details);
        mFabDownload = findViewById(R.id.fabDownload);
        mFabFavorite = findViewById(R.id.fabFavorite);
        mTvDescription = findViewById(R.id.tv_description);
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * A missing file means no favorites yet, so the list starts empty. The current entry is
     * rebuilt from the intent extras and added only if no saved entry has the same name and URL,
     * compared ignoring case. The list is then sorted by name and rewritten in full.
     */
    private void saveToFavorites() {
        List<ImagesList> favorites = null;
        FileInputStream instream = null;

        try {
            // The same private file that MainActivity loads at start-up and overwrites when
            // clearing.
            instream = openFileInput("CalEvents");
            ObjectInputStream objInstream = new ObjectInputStream(instream);
            favorites = (ArrayList<ImagesList>) objInstream.readObject();
            objInstream.close();
            instream.close();
        } catch (FileNotFoundException e) {
            Log.e("error", e.getLocalizedMessage());
        } catch (Exception e) {
            // The file exists but can't be read: keep it rather than overwrite it with one item.
            IoUtils.closeSilently(instream);
            Log.e("error", e.getLocalizedMessage());
            return;
        }

        if (favorites == null) {
            favorites = new ArrayList<>();
        }

        final ImagesList item = new ImagesList();
        item.name = getIntent().getStringExtra(TITLE_TO_SHOW);
        item.description = getIntent().getStringExtra(DESCRIPTION_TO_SHOW);
        item.image = getIntent().getStringExtra(IMAGE_TO_SHOW);
        item.url = getIntent().getStringExtra(URL_TO_DOWNLOAD);
        // Example: a saved entry named "Cute Girl" with URL ".../A.png" matches a new entry "cute
        // girl" with ".../a.png", so the new one is reported as already existing and is not added.
        boolean isExist = false;
        for (ImagesList saved: favorites) {
            if (saved.name.toLowerCase().equals(getIntent().getStringExtra(TITLE_TO_SHOW).toLowerCase()) &&
                    saved.url.toLowerCase().equals(getIntent().getStringExtra(URL_TO_DOWNLOAD).toLowerCase())) {
                isExist = true;
                break;
            }
        }

        if (!isExist) {
            favorites.add(item);

            // compareTo is case-sensitive, so "Zoe" sorts before "amy" because 'Z' is 90 and 'a'
            // is 97.
            Collections.sort(favorites, new Comparator<ImagesList>() {
                @Override
                public int compare(final ImagesList v1, final ImagesList v2) {
                    return v1.name.compareTo(v2.name);
                }
            });

            FileOutputStream outstream = null;
            try {
                // MODE_PRIVATE replaces the whole file, which is why the complete merged list is
                // written rather than only the new entry.
                outstream = openFileOutput("CalEvents", Context.MODE_PRIVATE);
                ObjectOutputStream objSavestream = new ObjectOutputStream(outstream);
                objSavestream.writeObject(favorites);
                objSavestream.flush();
                objSavestream.close();
                outstream.close();

                // The "saved" Snackbar is reached only if every write and close step succeeded. A
                // failure is only logged.
                Snackbar.make(mView, R.string.favorites_saved, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            } catch (Exception e) {
                IoUtils.closeSilently(outstream);
                Log.e("error", e.getLocalizedMessage());
            }
        } else {
            Snackbar.make(mView, R.string.favoritex_exist, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    /**
     * Copies the entry's four fields into separate extras instead of passing the object itself.
     * The receiving screen reads them back by key.
     */
    public static void start(Activity act, ImagesList item) {
        Intent intent = new Intent(act, DownloadActivity.class);
        intent.putExtra(IMAGE_TO_SHOW, item.image);
        intent.putExtra(URL_TO_DOWNLOAD, item.url);
        intent.putExtra(DESCRIPTION_TO_SHOW, item.description);
        intent.putExtra(TITLE_TO_SHOW, item.name);

        act.startActivity(intent);
    }

    /**
     * Caches the download URL in mDownloadUrl for startDownload. The image listeners are empty, so
     * the image view only shows the options' stub, error or loaded image.
     */
    private void setupElements() {
        mTvDescription.setText(getIntent().getStringExtra(DESCRIPTION_TO_SHOW));
        mDownloadUrl = getIntent().getStringExtra(URL_TO_DOWNLOAD);

        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoader.getInstance().displayImage(getIntent().getStringExtra(IMAGE_TO_SHOW), mIvDetails, options,
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }
                }, new ImageLoadingProgressListener() {

                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                    }
                });
    }

    /**
     * A new ad is requested after each close, so isLoaded can be true again the next time the
     * counter reaches its threshold. The first load starts here.
     */
    private void setupInterstitials() {
        mInterstitialAd = new InterstitialAd(mAct);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();
    }

    /**
     * Each listener stores the clicked view first, because the methods it calls use mView as their
     * Snackbar anchor.
     */
    private void setupListeners() {
        mFabDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mView = view;
                checkPermissions();
            }
        });

        mFabFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mView = view;
                saveToFavorites();
            }
        });
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra(TITLE_TO_SHOW));
        }
    }

    /**
     * Every download calls setAdsCounter with 1 before the counter is read. The ad shows only when
     * the counter reaches the threshold and an ad is loaded, and -1 is passed only after it shows.
     * The download is queued either way.
     */
    private void startDownload() {
        Helper.setAdsCounter(mSp, 1);
        if (Helper.getAdsCounter(mSp) >=
                getResources().getInteger(R.integer.ads_counter) && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            Helper.setAdsCounter(mSp, -1);
        }

        DownloadManager.Request request;

        request = new DownloadManager.Request(Uri.parse(mDownloadUrl));
        // The system notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        String fileName = mDownloadUrl.substring(mDownloadUrl.lastIndexOf('/') + 1);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                fileName);

        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The system service runs the download, so it continues after this activity closes. The
        // returned id is not kept.
        dm.enqueue(request);

        Snackbar.make(mView, R.string.string_downloading, Snackbar.LENGTH_SHORT)
                .setAction("Action", null).show();
    }

    /**
     * Order matters: views and mAct come first, and the interstitial is created before the user
     * can tap download, since startDownload uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        init();
        setupToolbar();
        setupElements();
        setupListeners();
        setupInterstitials();
        Helper.initAds(getResources(), findViewById(R.id.adView));
    }
}
