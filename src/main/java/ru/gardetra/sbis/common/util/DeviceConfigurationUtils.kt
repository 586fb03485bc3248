/*
 * Classifies the device as a tablet from the current resources configuration.
 */
package ru.gardetra.sbis.common.util

import android.content.Context
import android.content.res.Configuration

/** Сведения о конфигурации устройства. */
object DeviceConfigurationUtils {

    private const val TABLET_SMALLEST_WIDTH_DP = 600

    /** Планшет: наименьшая ширина экрана от 600dp или экран размера large и больше. */
    @JvmStatic
    fun isTablet(context: Context): Boolean {
        val configuration = context.resources.configuration
        // Either test is enough. For example, smallestScreenWidthDp 600 passes the first, and a
        // LARGE or XLARGE size bucket passes the second even below 600dp.
        return configuration.smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP ||
            (configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }
}
