/*
 * Pairs a map view with its presenter. The presenter handles GPS, permission outcomes and marker
 * requests. The view loads the map, asks for permission and draws markers.
 */
package com.quamebex.numberlocator.advancenumberlocator.interfaces

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

interface MapsContract {
    interface View : BaseView<Presenter> {
        fun loadMap()
        fun showLocationPermissionNeeded()
        fun addMarkerToMap(options: MarkerOptions, latLng: LatLng)
    }

    interface Presenter : BasePresenter {
        fun requestGps()
        fun locationPermissionRefused()
        fun locationPermissionGranted()
        fun addMarker(latLng: LatLng)
    }
}
