/*
 * Shows a caller card as a window over other apps, fills it with number, name, network and
 * location, and loads a native ad into it. addWindowLayout must run first because it sets
 * windowManager and mParentLayout, which the close button and drag listener then share. It calls
 * refreshAd with the card's ad frame, and when the ad arrives populateUnifiedNativeAdView binds it
 * into a freshly inflated ad layout. Nothing is shown if overlay permission is missing.
 */
package com.quamebex.numberlocator.advancenumberlocator.utils

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.quamebex.numberlocator.advancenumberlocator.R
import com.quamebex.numberlocator.advancenumberlocator.permissions.Permissions

class OverlayOnNotification{
     /**
      * Root view of the inflated card; being lateinit, reading it before addWindowLayout assigns
      * it throws UninitializedPropertyAccessException.
      */
     lateinit var mParentLayout: View
     /**
      * Obtained in addWindowLayout and reused by the close and drag handlers to remove or move the
      * card.
      */
     lateinit var windowManager: WindowManager
    /**
     * A null context throws NullPointerException before any work; without overlay permission the
     * method returns without showing anything.
     */
    fun addWindowLayout(context: Context?, incomingNumber: String, incomingName: String, incomingNetwork: String, location: String) {
        Log.e("addWindowLayout", "=>$incomingNetwork:$location")

        if (context == null) {
            throw NullPointerException()
        }
        if (Permissions.canDrawOverlay(context)) {
            windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            mParentLayout = inflater.inflate(R.layout.overlay_layout, null)



                // From Android O app overlays must use TYPE_APPLICATION_OVERLAY instead of
                // TYPE_PHONE; both variants span the width, wrap the height and use
                // FLAG_NOT_FOCUSABLE so the app underneath keeps key input.
                val layoutParam: WindowManager.LayoutParams = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                    )
                } else {
                    WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                    )
                }
                // Anchors the card at the top of the screen; y then counts down from that edge.
                layoutParam.gravity = Gravity.TOP


                if (mParentLayout != null) {
                    // The view is attached before the lookups and ad loading, so the card appears
                    // while the ad is still loading.
                    windowManager.addView(mParentLayout, layoutParam)
                    val adframe: FrameLayout = mParentLayout.findViewById(R.id.ad_framelayout)
                    refreshAd(adframe, context)
                    val ivClose = mParentLayout.findViewById<ImageView>(R.id.ivClose)

                    val tvCallerName = mParentLayout.findViewById<TextView>(R.id.name)
                    // Texts go to the view ids used here: number to tvname, location to tvphone,
                    // network to tvNumber.
                    val tvCallerNumber = mParentLayout.findViewById<TextView>(R.id.tvname)

                    val tvLocation = mParentLayout.findViewById<TextView>(R.id.tvphone)
                    val tvNetwork = mParentLayout.findViewById<TextView>(R.id.tvNumber)
                    val profileImage = mParentLayout.findViewById<ImageView>(R.id.profile_image)
                    val cv_drag = mParentLayout.findViewById<CardView>(R.id.cv_drag)
                    // Name and number are set through ?., so a missing view is skipped; location
                    // and network are set directly and need their views present.
                    tvCallerName?.text = incomingName
                    tvCallerNumber?.text = incomingNumber
                    tvLocation.text = location
                    tvNetwork.text = incomingNetwork

                    ivClose?.setOnClickListener { windowManager.removeView(mParentLayout) }
                    // Lets the overlay be dragged around the screen
                    cv_drag.setOnTouchListener(object : View.OnTouchListener {
                        // Window and finger positions captured at ACTION_DOWN; each move adds the
                        // finger's displacement since then to the saved window position.
                        var initialX = 0
                        var initialY = 0
                        var initialTouchX = 0f
                        var initialTouchY = 0f
                        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                            when (event?.action) {
                                MotionEvent.ACTION_DOWN -> {
                                    initialX = layoutParam.x
                                    initialY = layoutParam.y
                                    initialTouchX = event!!.rawX
                                    initialTouchY = event.rawY
                                    return true
                                }
                                MotionEvent.ACTION_UP -> {
                                }
                                MotionEvent.ACTION_MOVE -> {
                                    // Example: window at x=0, touched at rawX=100, moved to
                                    // rawX=160 gives x=60; toInt truncates the float sum toward
                                    // zero.
                                    layoutParam.x= (initialX + (event!!.rawX - initialTouchX)).toInt()
                                    layoutParam.y= (initialY + (event.rawY - initialTouchY)).toInt()
                                    // updateViewLayout throws IllegalArgumentException once the
                                    // view is detached, for example after the close button removed
                                    // it; the move is then ignored.
                                    try {
                                        windowManager.updateViewLayout(mParentLayout, layoutParam)
                                    } catch (e: IllegalArgumentException) {
                                    }
                                    return true
                                }
                            }
                            // ACTION_UP and other actions fall through to false, leaving the event
                            // unconsumed.
                            return false
                        }
                    })
                }

        }
    }

     /**
      * Loads one native ad asynchronously for the unit id in string resources; on success the
      * callback replaces the frame's content with a newly bound ad layout, while a failure leaves
      * the frame unchanged.
      */
     fun refreshAd(frameLayout: FrameLayout, context: Context?) {
        if (context == null) throw NullPointerException()

        val builder = AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id))
        builder.forUnifiedNativeAd { ad ->
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with no parent, so the root's layout_ attributes are dropped and the
            // frame's default params apply on addView.
            val adLayout = inflater.inflate(R.layout.overlay_screen_native_add, null) as ConstraintLayout
            val adView = adLayout.findViewById<UnifiedNativeAdView>(R.id.ad_view)
            populateUnifiedNativeAdView(ad, adView)
            frameLayout.removeAllViews()
            frameLayout.addView(adLayout)
        }

        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()

        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
            .build()

        builder.withNativeAdOptions(adOptions)
        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {

            }
        }).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Registers each asset view with the ad view and fills it, calling setNativeAd last, once
     * every asset is in place. Call-to-action and icon are hidden with INVISIBLE, keeping their
     * space, when the ad lacks them.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        (adView.headlineView as TextView).text = nativeAd.headline
        adView.mediaView.setMediaContent(nativeAd.mediaContent)
        adView.mediaView.imageScaleType = ImageView.ScaleType.CENTER_CROP

        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon.drawable
            )
            adView.iconView.visibility = View.VISIBLE
        }
        adView.setNativeAd(nativeAd)
    }
}
