// Stand-in for the Google Mobile Ads SDK (not served here): an ad service that never fills.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error code that every load of this stand-in reports. */
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Offers no settings, unlike the SDK's builder with addKeyword or addTestDevice.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
