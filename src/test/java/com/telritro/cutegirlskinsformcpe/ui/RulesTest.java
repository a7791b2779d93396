/*
 * Unit checks, with no screen involved, on Helper's ads counter stored in the Loader preferences,
 * and on Security.decrypt applied to the bundled images.json with a key that does not match.
 */
package com.telritro.cutegirlskinsformcpe.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.telritro.cutegirlskinsformcpe.utils.FileReader;
import com.telritro.cutegirlskinsformcpe.utils.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: the ads counter and the catalog's decryption. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void adsCounterAddsResetsAndCountsANegativeStoredValueAsOne() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("Loader", Context.MODE_PRIVATE);
        Helper.setAdsCounter(prefs, 1);
        Helper.setAdsCounter(prefs, 2);
        // setAdsCounter adds to the stored count, so 1 then 2 gives 3.
        assertEquals(3, Helper.getAdsCounter(prefs));
        Helper.setAdsCounter(prefs, -1);
        // Passing -1 resets the count instead of subtracting, so it reads 0.
        assertEquals(0, Helper.getAdsCounter(prefs));
        prefs.edit().putInt("counter", -3).apply();
        Helper.setAdsCounter(prefs, 2);
        // The stored -3 is counted as 1 before the add, so adding 2 gives 3.
        assertEquals(3, Helper.getAdsCounter(prefs));
    }

    @Test
    public void decryptingWithAWrongKeyGivesAnEmptyText() throws Exception {
        String catalog = FileReader.getStringFromFile(RuntimeEnvironment.getApplication().getAssets(), "images.json");
        // A wrong key yields an empty string instead of throwing.
        assertEquals("", Security.decrypt(catalog, "WrongKey"));
    }
}
