// Stand-in for Google Play services' ad banner, which is not served here: a plain empty View that
// layouts can hold. It loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty; the real AdView fetches and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
