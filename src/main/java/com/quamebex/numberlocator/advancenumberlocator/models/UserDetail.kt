/*
 * Gson-mapped phone details. Each property reads its SerializedName key, and any of them may be
 * null.
 */
package com.quamebex.numberlocator.advancenumberlocator.models

import com.google.gson.annotations.SerializedName

data class UserDetail(
    @SerializedName("country_code")
    val country_code: String?,
    @SerializedName("local_number")
    val local_number: String?,


    @SerializedName("country_iso2")
    val country_iso2: String?

)
