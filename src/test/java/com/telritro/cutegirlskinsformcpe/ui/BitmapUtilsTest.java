/*
 * Checks that BitmapUtils.getBitmapFromAsset decodes a bundled skin at its full pixel size, and
 * returns null instead of throwing for a path that has no asset.
 */
package com.telritro.cutegirlskinsformcpe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.telritro.cutegirlskinsformcpe.utils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// Android's own decoder, which gives null for the null stream of a missing asset.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Test
    public void decodesAnAssetImageAtItsSizeAndGivesNullForAMissingOne() {
        Bitmap skin = BitmapUtils.getBitmapFromAsset(RuntimeEnvironment.getApplication().getAssets(),
                "skins/mermaid.png");
        // 64 by 64 is the skin file's own size, so a decode that scaled the image would fail here.
        assertEquals(64, skin.getWidth());
        assertEquals(64, skin.getHeight());
        assertNull(BitmapUtils.getBitmapFromAsset(RuntimeEnvironment.getApplication().getAssets(),
                "skins/missing.png"));
    }
}
