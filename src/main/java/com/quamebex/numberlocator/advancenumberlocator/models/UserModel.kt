package com.quamebex.numberlocator.advancenumberlocator.models

/**
 * The lookup server's answer for a number. Coordinates are strings, "0" where unknown.
 */
data class UserModel(
    var country: String? = null,
    var network: String? = null,
    var latitude: String? = null,
    var longitude: String? = null,
    var capital_latitude: String? = null,
    var capital_longitude: String? = null
)
