/*
 * Holds the string keys the app shares between screens and stored values, as compile-time
 * constants in a companion object so they are inlined wherever used. Nothing here reads or writes
 * them, and two constants with the same value would address the same entry.
 */
package com.quamebex.numberlocator.advancenumberlocator.constant

class KeyConstants {

    companion object{
        const val KEY_AGREEMENT = "key_agreement"
        const val KEY_IS_SWITCH_FRAGMENT = "switch_frag"
        const val KEY_SHOW_FRAGMENT = "show_fragment"
        const val KEY_VIEW_CURRENT_LOCATION = "current_location"
        const val KEY_VIEW_ADDRESS_FINDER = "address_finder"
        const val KEY_VIEW_SEARCH_NUMBER = "search_nmbr"
        const val KEY_VIEW_NEAR_BY_PLACES = "near_places"
        const val KEY_VIEW_SHARE_LOCATION = "share_location"
        const val KEY_VIEW_COMPASS = "compass"
        const val KEY_AREA_CALCULATOR = "area_calculate"

        const val KEY_CURR_LATITUDE = "keycurrentlatitude"
        const val KEY_CURR_LONGITUDE = "keycurrentlongitude"

        /**
         * Different values from KEY_CURR_LATITUDE and KEY_CURR_LONGITUDE, so the two pairs address
         * separate entries.
         */
        const val KEY_CURRENT_LATITUDE = "keycurlatitude"
        const val KEY_CURRENT_LONGITUDE = "keycurlongitude"
        const val KEY_CURR_CITY = "curr_city"
        const val KEY_CURR_COUNTRY = "curr_country"
        const val KEY_CURR_STATE = "isAnnouce"
        const val KEY_NUMBER_SELECTED = "keynumberselected"
        const val KEY_PREVIOUS_NOTFICATION = "previousNotificationTitle"
        const val KEY_INVISIBLE = "InVisible"
        const val KEY_VISIBLE = "Visible"
        const val KEY_IS_FIRST_TIME = "isFirstTime"

    }
}
