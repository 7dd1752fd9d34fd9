package com.quamebex.numberlocator.advancenumberlocator.adds

/**
 * Implemented by callers of showInterstitial to resume their flow once the advert is gone.
 */
interface AdsListener {
    /**
     *  Interface callback once the advert has been closed or could not be shown
     */
    fun onAdClosed()
}
