/*
 * Turns a nearby-places JSON response into a list of string maps, one per place, keyed place_name,
 * vicinity, lat, lng and reference. parse pulls out the results array, getPlaces walks it and
 * getPlace flattens each element into a map. A JSON error in one element drops only that element
 * from the list.
 */
package com.quamebex.numberlocator.advancenumberlocator.dataloaders

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DataParser {



    private fun getPlace(googlePlaceJson: JSONObject): HashMap<String, String>{


        // Name and vicinity fall back to --NA-- when absent or JSON null; coordinates and
        // reference have no fallback.
        var placeNameString = "--NA--"
        var vicinityString = "--NA--"
        var latString = ""
        var longString = ""
        var referenceString = ""



        try {
            if(!googlePlaceJson.isNull("name")){
                placeNameString = googlePlaceJson.getString("name")
            }

            if(!googlePlaceJson.isNull("vicinity")){
                vicinityString = googlePlaceJson.getString("vicinity")
            }

            // A missing geometry, location, lat, lng or reference throws JSONException, which the
            // catch below doesn't take; it reaches getPlaces, which skips that element. getString
            // turns a numeric lat such as 51.5 into the text "51.5".
            latString = googlePlaceJson.getJSONObject("geometry").getJSONObject("location").getString("lat")
            longString = googlePlaceJson.getJSONObject("geometry").getJSONObject("location").getString("lng")
            referenceString = googlePlaceJson.getString("reference")


            val googlePlaceMap = HashMap<String, String>()

            googlePlaceMap["place_name"] = placeNameString
            googlePlaceMap["vicinity"] = vicinityString
            googlePlaceMap["lat"] = latString
            googlePlaceMap["lng"] = longString
            googlePlaceMap["reference"] = referenceString

            return googlePlaceMap

        } catch (e: IOException) {
            e.printStackTrace()
        }

        return HashMap()
    }


    private fun getPlaces(jsonArray: JSONArray): List<HashMap<String, String>> {
        val count = jsonArray.length()
        val placeList = ArrayList<HashMap<String, String>>()

        for (i in 0 until count) {
            try {
                placeList.add(getPlace(jsonArray.get(i) as JSONObject))

            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        return placeList
    }


    /**
     * Expects an object holding a results array. An empty array, or a body without one, gives an
     * empty list.
     */
    fun parse(jsonData: String): List<HashMap<String, String>> {
        var jsonArray: JSONArray? = null
        try {

            val jsonObject = JSONObject(jsonData)

            jsonArray = jsonObject.getJSONArray("results")

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return getPlaces(jsonArray ?: JSONArray())
    }
}
