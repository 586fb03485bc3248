/*
 * Adjusts PendingIntent flags in one pure function. On API 23 and above, FLAG_UPDATE_CURRENT alone
 * becomes FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE, while flags containing FLAG_MUTABLE come back
 * unchanged.
 */
package ru.gardetra.sbis.pushnotification_utils

import android.app.PendingIntent
import android.os.Build

/** Флаги [PendingIntent] для разных версий Android. */
object PendingIntentSupportUtils {

    /** Добавить FLAG_IMMUTABLE (Android 6+), если не указан FLAG_MUTABLE. */
    @JvmStatic
    fun mutateToImmutableFlagsIfNeeded(flags: Int): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && flags and PendingIntent.FLAG_MUTABLE == 0) {
            flags or PendingIntent.FLAG_IMMUTABLE
        } else {
            flags
        }
}
