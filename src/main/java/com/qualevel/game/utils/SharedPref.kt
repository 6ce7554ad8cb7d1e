/*
 * Backs a String property, used with Kotlin's by, with the key name in the private
 * SharedPreferences file game. A read gives default when the key is absent; a write is saved
 * asynchronously by apply().
 */
package com.qualevel.game.utils

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A String property kept in SharedPreferences under name.
 */
class SharedPref(context: Context, private val name: String, private val default: String) :
    ReadWriteProperty<Any?, String> {
    private val prefs = context.getSharedPreferences("game", Context.MODE_PRIVATE)

    override fun getValue(thisRef: Any?, property: KProperty<*>): String {
        return prefs.getString(name, default) ?: default
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        prefs.edit().putString(name, value).apply()
    }
}
