package com.quamebex.numberlocator.advancenumberlocator.databases

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit and OkHttp client shared by every service, created on first access.
 */
object ServiceBuilder {
    // Retrofit requires the base URL to end with a slash. The system property
    // numberlocator.api.url points the app at another server, such as the stand-in in stubs/lookup.
    private val url = System.getProperty("numberlocator.api.url") ?: "https://apps.example/number_finder/"

    private val client = OkHttpClient.Builder().build()

    private val retrofit = Retrofit.Builder()
        .baseUrl(url)
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        // What Retrofit does on a device, where it runs the callbacks on the main thread; off a
        // Dalvik VM it would run them on OkHttp's thread.
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()

    /**
     * Returns a Retrofit implementation of the given interface, bound to the shared base URL.
     */
    fun <T> buildService(service: Class<T>): T {
        return retrofit.create(service)
    }

}
