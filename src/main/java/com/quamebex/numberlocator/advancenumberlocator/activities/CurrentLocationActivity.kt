package com.quamebex.numberlocator.advancenumberlocator.activities

import com.quamebex.numberlocator.advancenumberlocator.R

/**
 * Shows the device's latitude, longitude and address.
 */
class CurrentLocationActivity : LocationToolActivity(R.layout.activity_current_location)
