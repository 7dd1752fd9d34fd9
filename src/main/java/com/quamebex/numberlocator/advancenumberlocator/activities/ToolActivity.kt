/*
 * Supplies the start that every tool screen shares, plus the toast and placeText helpers that
 * subclasses use to report results.
 */
package com.quamebex.numberlocator.advancenumberlocator.activities

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.quamebex.numberlocator.advancenumberlocator.R
import com.quamebex.numberlocator.advancenumberlocator.databases.TinyDB

/**
 * The start that the tool screens share: their layout without the action bar, "showBar" stored
 * false, and the back controls of bar_back.
 */
abstract class ToolActivity(private val layout: Int) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view goes in first; the findViewById calls below depend on it.
        setContentView(layout)
        supportActionBar?.hide()
        TinyDB.getInstance(applicationContext).putBoolean("showBar", false)
        // Every tool layout needs views with both ids; a missing one gives a null view and a crash
        // here.
        findViewById<View>(R.id.back).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.backView).setOnClickListener { onBackPressed() }
    }

    fun toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    /**
     * For 51.5, -0.12 and "X" this gives three lines: Latitude: 51.5, Longitude: -0.12 and
     * Address: X.
     */
    fun placeText(latitude: Double, longitude: Double, address: String) =
        "Latitude: $latitude\nLongitude: $longitude\nAddress: $address"
}
