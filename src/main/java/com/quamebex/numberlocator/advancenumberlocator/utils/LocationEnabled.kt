/*
 * Groups unrelated device helpers: one opens location settings when GPS is off, one hides the soft
 * keyboard, and one describes the active network as text.
 */
package com.quamebex.numberlocator.advancenumberlocator.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.provider.Settings
import android.util.Log
import android.view.inputmethod.InputMethodManager

object LocationEnabled {
    /**
     * Returns nothing: when the GPS provider is off it opens the location settings screen; other
     * providers are not consulted.
     */
    fun isLocationEnabled(context: Context, locationManager: LocationManager) {
        // getting GPS status
        val isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (!isGPSEnabled) {
            // If no activity handles this settings action, startActivity throws; the exception is
            // only logged and the call returns normally.
            try {
                val callGPSSettingIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                context.startActivity(callGPSSettingIntent)
            } catch (e: ActivityNotFoundException) {
                Log.e("ActExcp", e.message.toString())
            }
        }
    }

    /**
     * Acts only while the input method is accepting text, using the focused view's window token.
     */
    fun hideSoftKeyboard(activity: Activity) {
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputMethodManager.isAcceptingText) {
            inputMethodManager.hideSoftInputFromWindow(
                activity.currentFocus?.windowToken,
                0
            )
        }
    }

    fun getConnectivityStatusString(context: Context): String {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when the device has no default network, which selects the last
        // text below.
        val activeNetwork = connectivityManager.activeNetworkInfo
        // Yields "Wifi enabled", "Mobile data enabled", "Internet is available" for any other
        // network, or "No internet is available" when there is no active network.
        return if (null != activeNetwork) {
            if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                "Wifi enabled"
            } else if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) {
                "Mobile data enabled"
            } else {
                "Internet is available"
            }
        } else {
            "No internet is available"
        }
    }
}
