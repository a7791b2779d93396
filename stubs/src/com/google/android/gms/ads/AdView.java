// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain banner view that
// no ad server ever answers, so a requested ad stays loading.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private boolean loading;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only sets the flag; the real SDK sends an ad request here.
     */
    public void loadAd(AdRequest request) {
        loading = true;
    }

    public boolean isLoading() {
        return loading;
    }
}
