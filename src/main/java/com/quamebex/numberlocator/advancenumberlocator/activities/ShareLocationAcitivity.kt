/*
 * Adds a share button to the location feed: with a fix, withFix hands its coordinates to a
 * plain-text share; without one it toasts instead.
 */
package com.quamebex.numberlocator.advancenumberlocator.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.quamebex.numberlocator.advancenumberlocator.R

/**
 * Shows the device's position and sends it as a maps link.
 */
class ShareLocationAcitivity : LocationToolActivity(R.layout.activity_share_location) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.btnShare).setOnClickListener {
            withFix { fix ->
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://maps.google.com/?q=${fix.latitude},${fix.longitude}")
                sendIntent.type = "text/plain"
                // Sent straight to startActivity, with no chooser wrapped around it.
                startActivity(sendIntent)
            }
        }
    }
}
