package com.galnerel.flutter2345_push

import android.content.Context
import android.content.SharedPreferences

/**
 * The push plugin's preferences: one file, whichever context (activity or application) attaches it.
 */
object PrefsHelper {

    private const val PREFS_NAME = "flutter2345_push"

    lateinit var prefs: SharedPreferences

    /** Attaches the file once; later calls keep it. */
    fun init(context: Context) {
        if (!::prefs.isInitialized) {
            attachContext(context)
        }
    }

    fun attachContext(context: Context) {
        prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getPreferences(): SharedPreferences = prefs

    /** Stores an Int, Long, Boolean or String; null removes the key. */
    fun put(context: Context, key: String, value: Any?) {
        attachContext(context)
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}
