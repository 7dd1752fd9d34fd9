// Stand-in for the Google Mobile Ads SDK (not served here): an ad service that never fills.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    /**
     * Empty here, whereas the SDK's initialize starts its ad services.
     */
    public static void initialize(Context context, String applicationId) {}
}
