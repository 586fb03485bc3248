/*
 * Fails fast in debug builds; in other builds the throwable is only logged with Timber and
 * execution continues.
 */
package ru.gardetra.sbis.common.util

import ru.gardetra.sbis.common.BuildConfig
import timber.log.Timber

/**
 * Бросает [throwable] в отладочной сборке, в остальных только пишет его в лог.
 */
fun safeThrow(throwable: Throwable) {
    if (BuildConfig.DEBUG) throw throwable
    Timber.e(throwable)
}
