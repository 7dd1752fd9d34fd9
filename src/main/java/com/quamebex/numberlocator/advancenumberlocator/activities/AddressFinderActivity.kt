/*
 * Turns typed text into a place: the Find button hands the field's text to find, which asks the
 * platform Geocoder for at most one match and shows its coordinates and first address line through
 * placeText, or toasts instead when the text is empty or nothing is found.
 */
package com.quamebex.numberlocator.advancenumberlocator.activities

import android.location.Geocoder
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.quamebex.numberlocator.advancenumberlocator.R
import java.io.IOException
import java.util.Locale

/**
 * Finds the latitude, longitude and full address of an address typed in.
 */
class AddressFinderActivity : ToolActivity(R.layout.activity_address_finder) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val edtAddress = findViewById<EditText>(R.id.edtAddress)
        findViewById<View>(R.id.btnFind).setOnClickListener { find(edtAddress.text.toString()) }
    }

    fun find(address: String) {
        if (address.isEmpty()) {
            toast("Please enter address")
            return
        }
        val found = try {
            // A null or empty result list and an IOException from the geocoder all end as null
            // here, so each is reported as not found.
            Geocoder(this, Locale.getDefault()).getFromLocationName(address, 1)?.firstOrNull()
        } catch (e: IOException) {
            null
        }
        if (found == null) {
            toast("Address not found")
            return
        }
        findViewById<TextView>(R.id.txtResult).text = placeText(found.latitude, found.longitude, found.getAddressLine(0))
    }
}
