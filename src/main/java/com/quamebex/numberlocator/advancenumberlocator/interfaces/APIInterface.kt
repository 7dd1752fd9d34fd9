/*
 * Declares the single Retrofit call that the number search makes.
 */
package com.quamebex.numberlocator.advancenumberlocator.interfaces

import com.quamebex.numberlocator.advancenumberlocator.models.UserModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The lookup server's API; the query names are those of models.UserDetail.
 */
interface APIInterface {
    /**
     * The path is relative to the Retrofit base URL, and the three values are appended as query
     * parameters.
     */
    @GET("number_detail")
    fun getCountryDetail(
        @Query("country_code") countryCode: String,
        @Query("local_number") localNumber: String,
        @Query("country_iso2") isoCode: String
    ): Call<UserModel>
}
