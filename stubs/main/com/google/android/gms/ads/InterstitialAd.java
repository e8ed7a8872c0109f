// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: it requests and shows no ads.
package com.google.android.gms.ads;

import android.content.Context;

/** Never has an ad loaded, so callers take their way without one. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /**
     * Listener is dropped, so onAdClosed never runs.
     */
    public void setAdListener(AdListener listener) {
    }
}
