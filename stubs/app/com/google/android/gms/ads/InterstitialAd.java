// Stand-in for the Google Mobile Ads SDK (not served here): an ad service that never fills.
package com.google.android.gms.ads;

import android.content.Context;

/** Never loaded: each load reports onAdFailedToLoad at once, so show() is never reached. */
public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        // Always false, even just after loadAd, where the SDK reports true until a result comes.
        return false;
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    public void show() {}
}
