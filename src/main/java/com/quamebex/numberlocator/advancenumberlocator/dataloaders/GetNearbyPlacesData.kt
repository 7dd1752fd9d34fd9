/*
 * Downloads a nearby-places response off the main thread and turns it into red markers on a
 * GoogleMap. execute takes the map and the URL; doInBackground keeps both in fields and fetches
 * the text through ReadUrlData. onPostExecute then parses it with DataParser, and showNearbyPlaces
 * adds one marker per place. The map is touched only from onPostExecute, on the main thread.
 */
package com.quamebex.numberlocator.advancenumberlocator.dataloaders

import android.os.AsyncTask
import android.util.Log

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import java.io.IOException
import java.util.HashMap

class GetNearbyPlacesData : AsyncTask<Any, String, String?>() {

    var googlePlacesData: String? = null
    var mMap: GoogleMap? = null
    var url: String? = null


    /**
     * Expects objects[0] to be the GoogleMap and objects[1] the request URL, in that order. Null
     * when the download fails.
     */
    override fun doInBackground(vararg objects: Any): String? {

        mMap = objects[0] as GoogleMap
        url = objects[1] as String

        val downloadUrl = ReadUrlData()
        try {
            googlePlacesData = downloadUrl.readUrl(url!!)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return googlePlacesData
    }

    /**
     * Runs on the main thread, so parsing and adding markers happen there. A failed download adds
     * none.
     */
    override fun onPostExecute(result: String?) {
        if (result == null) return

        val dataParser = DataParser()
        val nearbyPlaceList = dataParser.parse(result)
        Log.e("NearBy", nearbyPlaceList.toString())
        showNearbyPlaces(nearbyPlaceList)
    }



    private fun showNearbyPlaces(nearbyPlaceList: List<HashMap<String, String>>) {

        Log.e("showNearbyPlaces", "placeName => " + nearbyPlaceList.size)
        for (i in nearbyPlaceList.indices) {

            val markerOptions = MarkerOptions()
            val googlePlace = nearbyPlaceList[i]
            val placeName: String? = googlePlace["place_name"]
            val vicinity = googlePlace["vicinity"]
            Log.e("showNearbyPlaces", "placeName => " + placeName)
            Log.e("showNearbyPlaces", "vicinity => " + vicinity)
            // Values arrive as text from DataParser, so "51.5" parses to 51.5 here.
            val lat = java.lang.Double.parseDouble(googlePlace["lat"].toString())
            val lng = java.lang.Double.parseDouble(googlePlace["lng"].toString())
            Log.e("showNearbyPlaces", "lat => " + lat + "long = >" + lng)
            val latLng = LatLng(lat, lng)
            markerOptions.position(latLng)
            // Joins name and vicinity, for example "Cafe : High Street", or "--NA-- : --NA--" when
            // both were absent.
            markerOptions.title("$placeName : $vicinity")
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
            mMap!!.addMarker(markerOptions)

            // The camera moves to each marker in turn, so it ends centred on the last place in the
            // list at zoom level 10, and an empty list leaves it where it was.
            mMap!!.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            mMap!!.animateCamera(CameraUpdateFactory.zoomTo(10f))
        }
    }



}
