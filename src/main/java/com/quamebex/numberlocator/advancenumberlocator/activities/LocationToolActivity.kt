/*
 * Gives location screens one shared feed: onCreate flags a disabled GPS for MainActivity, onResume
 * shows the newest cached fix at once and subscribes to every enabled provider, onPause
 * unsubscribes, and each fix lands in location and, where the layout has one, in txtLocation
 * through the Geocoder.
 */
package com.quamebex.numberlocator.advancenumberlocator.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.widget.TextView
import com.quamebex.numberlocator.advancenumberlocator.R
import com.quamebex.numberlocator.advancenumberlocator.databases.TinyDB
import com.quamebex.numberlocator.advancenumberlocator.utils.LocationEnabled
import com.quamebex.numberlocator.advancenumberlocator.utils.NumberLocatorUtils

/**
 * A tool screen that follows the device's position: the last known fix at once, then each new
 * fix while it is in the foreground. A txtLocation view, where the screen has one, shows it.
 */
abstract class LocationToolActivity(layout: Int) : ToolActivity(layout), LocationListener {
    lateinit var locationManager: LocationManager

    /** The latest fix, null until one arrives. */
    var location: Location? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Runs after ToolActivity's onCreate has already stored showBar false, so the true written
        // below is the value MainActivity reads with the result.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            LocationEnabled.isLocationEnabled(this, locationManager)
            // MainActivity shows its location bar from this flag and result.
            TinyDB.getInstance(applicationContext).putBoolean("showBar", true)
            setResult(RESULT_OK, Intent().putExtra("LOC_PERM", "true"))
        }
    }

    /**
     * The location calls below need a location permission granted beforehand; without one Android
     * throws a SecurityException.
     */
    @SuppressLint("MissingPermission")
    override fun onResume() {
        super.onResume()
        val providers = locationManager.getProviders(true)
        // Among the enabled providers' cached fixes the newest by time is shown first, so the
        // screen need not wait for a fresh one; with none cached, nothing is shown yet.
        providers.mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }?.let { onLocationChanged(it) }
        // Asks every enabled provider for updates about once a second, with no minimum distance.
        for (provider in providers) locationManager.requestLocationUpdates(provider, 1000L, 0f, this)
    }

    override fun onPause() {
        super.onPause()
        locationManager.removeUpdates(this)
    }

    /** Runs action with the latest fix, or says that there is none yet. */
    fun withFix(action: (Location) -> Unit) = location?.let(action) ?: toast("Location not available yet")

    override fun onLocationChanged(location: Location) {
        this.location = location
        // The Geocoder is asked only where a txtLocation shows its answer.
        val txtLocation = findViewById<TextView?>(R.id.txtLocation) ?: return
        val address = NumberLocatorUtils.getAddress(this, location.latitude, location.longitude)
        txtLocation.text = placeText(location.latitude, location.longitude, address)
    }
}
