/*
 * Loads an image bundled in the app's assets and decodes it into a Bitmap: it opens the asset
 * stream, decodes it, then closes the stream quietly.
 */
package com.telritro.cutegirlskinsformcpe.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    public static Bitmap getBitmapFromAsset(AssetManager am, String path) {
        InputStream istr = null;
        try {
            istr = am.open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        // The stream is closed only after decoding, because the decoder reads from it.
        IoUtils.closeSilently(istr);
        return bitmap;
    }
}
