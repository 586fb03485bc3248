/*
 * Feature returning the main Activity class; as a fun interface, it can be implemented by a
 * lambda.
 */
package ru.gardetra.sbis.android_ext_decl

import android.app.Activity
import ru.gardetra.sbis.plugin_struct.feature.Feature

/** Даёт класс главной activity приложения. */
fun interface MainActivityProvider : Feature {
    fun getMainActivity(): Class<out Activity>
}
