/*
 * Keeps per-tag ad counters in TinyDB and converts coordinates into a readable address.
 * isAdExecuteAble allows a tag while its stored count is under 3 and plusAdCount raises that
 * count, so after three increments the tag is refused until setAdCountToZero resets the seven tags
 * it lists.
 */
package com.quamebex.numberlocator.advancenumberlocator.utils

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.util.Log

import com.quamebex.numberlocator.advancenumberlocator.databases.TinyDB
import java.io.IOException
import java.util.Locale

object NumberLocatorUtils {

    fun isAdExecuteAble(context: Context, viewTag: String): Boolean {
        return TinyDB.getInstance(context).getInt(viewTag) < 3
    }

    /**
     * Example: a stored count of 2 becomes 3, and isAdExecuteAble then returns false for that tag.
     */
    fun plusAdCount(context: Context, viewTag: String) {
        val counter = TinyDB.getInstance(context).getInt(viewTag)
        TinyDB.getInstance(context).putInt(viewTag, counter + 1)
    }

    fun getAdCount(context: Context, adTag: String) {
        TinyDB.getInstance(context).getInt(adTag)
    }

    fun setAdCountToZero(context: Context) {
        TinyDB.getInstance(context).putInt("search_nmbr", 0)
        TinyDB.getInstance(context).putInt("share_location", 0)
        TinyDB.getInstance(context).putInt("address_finder", 0)
        TinyDB.getInstance(context).putInt("compass", 0)
        TinyDB.getInstance(context).putInt("current_location", 0)
        TinyDB.getInstance(context).putInt("near_places", 0)
        TinyDB.getInstance(context).putInt("area_calculate", 0)
    }

    /**
     * Asks the platform geocoder for at most one match in the default locale; no match or an
     * IOException yields "Unknown".
     */
    fun getAddress(context: Context, lat:Double, lng:Double) :String{
        val default_str = "Unknown"

        val geocoder = Geocoder(context, Locale.getDefault())
        try {
            val addresses: List<Address>? = geocoder.getFromLocation(lat, lng, 1)
            if (addresses.isNullOrEmpty()) {
                return default_str
            }
            val address = addresses[0]
            Log.e("getAddress", "=> \n country : " + address.countryName
                    + "\n state : " + address.adminArea
                    + "\n city : " + address.locality)


            val addressLine = address.getAddressLine(0)
            Log.e("address", "=>" + addressLine)
            // An empty line gives "Unknown", as does the exact point 0.0,0.0 even when a line was
            // found; one nonzero coordinate suffices.
            if (addressLine.length!=0 && (lat!=0.0 || lng!=0.0)){
                return addressLine
            }
            else
                return default_str

        } catch (e: IOException) {
            e.printStackTrace()
            return "Unknown"
        }

    }
}
