package com.quamebex.numberlocator.advancenumberlocator.databases

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit and OkHttp client shared by every service, created on first access.
 */
object ServiceBuilder {
    // Retrofit requires the base URL to end with a slash
    private val url = "https://apps.example/number_finder/"

    private val client = OkHttpClient.Builder().build()

    private val retrofit = Retrofit.Builder()
        .baseUrl(url)
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        .build()

    /**
     * Returns a Retrofit implementation of the given interface, bound to the shared base URL.
     */
    fun <T> buildService(service: Class<T>): T {
        return retrofit.create(service)
    }

}
