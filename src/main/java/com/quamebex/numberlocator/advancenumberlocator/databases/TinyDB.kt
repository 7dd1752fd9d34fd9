/*
 * Wraps one private preferences file named TinyDB, so every instance reads and writes the same
 * values.
 */
package com.quamebex.numberlocator.advancenumberlocator.databases

import android.content.Context
import android.content.SharedPreferences

/**
 * Small key-value store over SharedPreferences. Absent keys read as false, 0 and "".
 */
class TinyDB(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences("TinyDB", Context.MODE_PRIVATE)

    fun getBoolean(key: String): Boolean = preferences.getBoolean(key, false)

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a get
     * right after sees the new value.
     */
    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun getInt(key: String): Int = preferences.getInt(key, 0)

    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun getString(key: String): String = preferences.getString(key, "") ?: ""

    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    companion object {
        // Each call builds a new wrapper; instances share state only through the preferences file.
        fun getInstance(context: Context?): TinyDB = TinyDB(context!!)
    }
}
