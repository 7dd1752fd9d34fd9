package com.quamebex.numberlocator.advancenumberlocator.utils

import android.content.Context

import com.quamebex.numberlocator.advancenumberlocator.databases.TinyDB

object NumberLocatorUtils {

    /**
     * Ads for a tag may run while its stored count is below 3. That allows three plusAdCount calls
     * before a reset.
     */
    fun isAdExecuteAble(context: Context, viewTag: String): Boolean {
        return TinyDB.getInstance(context).getInt(viewTag) < 3
    }

    fun plusAdCount(context: Context, viewTag: String) {
        val counter = TinyDB.getInstance(context).getInt(viewTag)
        TinyDB.getInstance(context).putInt(viewTag, counter + 1)
    }

    fun getAdCount(context: Context, adTag: String) {
        TinyDB.getInstance(context).getInt(adTag)
    }

    /**
     * Resets only these seven tags. A tag that is not listed keeps its count and stays blocked
     * once it reaches 3.
     */
    fun setAdCountToZero(context: Context) {
        TinyDB.getInstance(context).putInt("search_nmbr", 0)
        TinyDB.getInstance(context).putInt("share_location", 0)
        TinyDB.getInstance(context).putInt("address_finder", 0)
        TinyDB.getInstance(context).putInt("compass", 0)
        TinyDB.getInstance(context).putInt("current_location", 0)
        TinyDB.getInstance(context).putInt("near_places", 0)
        TinyDB.getInstance(context).putInt("area_calculate", 0)
    }
}
