/*
 * Hand-written Kotlin property reference to PrefsHelper.prefs, so code that expects a mutable
 * property can read and write prefs through the stored receiver.
 */
package com.galnerel.flutter2345_push

import android.content.SharedPreferences
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

// PrefsHelper.prefs 属性的可变引用
internal class PrefsPropertyReference(receiver: PrefsHelper) : MutablePropertyReference0(receiver) {
    override fun get(): Any? = (receiver as PrefsHelper).prefs
    /**
     * Any value that is not a SharedPreferences, null included, fails the cast and throws.
     */
    override fun set(value: Any?) {
        (receiver as PrefsHelper).prefs = value as SharedPreferences
    }

    override val name: String
        get() = "prefs"

    override fun getOwner(): KDeclarationContainer = PrefsHelper::class

    override fun getSignature(): String = "getPrefs()Landroid/content/SharedPreferences;"
}
