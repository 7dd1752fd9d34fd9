// Stand-in for the Google Mobile Ads SDK (not served here): an ad service that never fills.
package com.google.android.gms.ads;

/**
 * Empty, unlike the SDK's, which offers getAspectRatio and getVideoController.
 */
public interface MediaContent {}
