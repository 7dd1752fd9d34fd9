// Stand-in for the Google Mobile Ads SDK (not served here): an ad service that never fills.
package com.google.android.gms.ads;

/**
 * Unlike the SDK's listener, it has no onAdOpened or onAdClicked.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {}

    public void onAdLoaded() {}

    public void onAdImpression() {}

    public void onAdClosed() {}
}
