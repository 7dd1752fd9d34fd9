/*
 * Application subclass that owns one interstitial advert for the whole process and hands it to
 * callers through a single stored AdsListener. onCreate publishes the instance, initialises Mobile
 * Ads, builds the advert with its SDK listener and starts the first load. showInterstitial parks
 * the caller in adListener and either shows the loaded advert or answers at once. The SDK listener
 * then resumes the caller on close or on load failure, and starts the next load after each close.
 */
package com.quamebex.numberlocator.advancenumberlocator.adds

import android.app.Application
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.quamebex.numberlocator.advancenumberlocator.R
import com.quamebex.numberlocator.advancenumberlocator.utils.NumberLocatorUtils

class AppAdd : Application() {

    /**
     * Only one waiting caller is held, so a second showInterstitial call before the advert closes
     * replaces the first, which then never hears back.
     */
    private var adListener: AdsListener? = null
    private var mInterstitialAd: InterstitialAd? = null



    override fun onCreate() {
        super.onCreate()
        // Must come before initInterstitial, which builds the advert from instance!! and would
        // throw if it were still null.
        instance = this
        Log.e("AppAdd","onCreate called")
        MobileAds.initialize(this,resources.getString(R.string.adds_app_id))

        initInterstitial()
        loadInterstitial()
        NumberLocatorUtils.setAdCountToZero(this)
    }

    private fun initInterstitial() {

            mInterstitialAd = InterstitialAd(instance!!)
            mInterstitialAd!!.setAdUnitId(getString(R.string.interstitial_ad_unit_id))

            // set the ad listener
            mInterstitialAd!!.setAdListener(object : AdListener() {

                // Notifies a showInterstitial caller still waiting as if the advert had closed.
                override fun onAdFailedToLoad(errorCode: Int) {
                    Log.e("AppAdd","onAdFailedToLoad called")
                    if (adListener != null) {
                        adListener!!.onAdClosed()
                    }
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    Log.e("AppAdd:","onAdLoaded called")
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                }

                override fun onAdClosed() {
                    super.onAdClosed()

                    // Reloads before resuming the caller, so a fresh advert is already on its way
                    // for the next showInterstitial.
                    loadInterstitial()
                    if (adListener != null) {
                        // Cleared first, so a later load failure doesn't resume the caller again.
                        val listener = adListener!!
                        adListener = null
                        listener.onAdClosed()
                    }
                }
            })

    }

    fun loadInterstitial() {
        Log.e("AppAdd","loadInterstitial called")
        if (mInterstitialAd != null) {
            // Skips a new request while one is in flight, so the loads started from onCreate and
            // onAdClosed don't overlap.
            if (!mInterstitialAd!!.isLoading) {
                val adRequest = AdRequest.Builder().build()
                mInterstitialAd!!.loadAd(adRequest)
            }
        }
    }

    /**
     * The caller gets onAdClosed right away when no advert is loaded, and is not kept. Otherwise
     * the ad listener calls it when the advert closes.
     */
    fun showInterstitial(adsListener: AdsListener) {
        Log.e("AppAdd:","showInterstitial called")
        // Stored before show() so the close callback on the SDK listener finds it.
        adListener = adsListener
        if (mInterstitialAd != null) {
            if (mInterstitialAd!!.isLoaded) {
                mInterstitialAd!!.show()
                return
            }
        }
        adListener = null
        adsListener.onAdClosed()
    }

    companion object {

        const val PRO_VERSION_PRODUCT_ID = "pro_version"
        var instance: AppAdd? = null
        /**
         * The instance property already compiles to a JVM getInstance(), so this function is
         * renamed to avoid the clash.
         */
        @JvmName("instanceOrNull") fun getInstance(): AppAdd? = instance

        /**
         * Both this getter and getAppContext throw NullPointerException if read before onCreate
         * has set instance.
         */
        @JvmStatic
        val context: AppAdd
            get() = instance!!

        fun getAppContext(): Context {
            return instance!!.applicationContext
        }
    }
}
