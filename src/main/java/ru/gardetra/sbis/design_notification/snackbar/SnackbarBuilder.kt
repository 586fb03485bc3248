/*
 * Collects the duration, message resource and an optional callback through chained setters that
 * return the builder. build() then creates the Snackbar but does not show it.
 */
package ru.gardetra.sbis.design_notification.snackbar

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/**
 * Построитель [Snackbar] над [view] (по умолчанию длинный показ).
 */
class SnackbarBuilder(private val view: View?) {

    private var duration = Snackbar.LENGTH_LONG
    private var messageRes = 0
    private var callback: Snackbar.Callback? = null

    /** Короткий показ. */
    fun shortDuration() = apply { duration = Snackbar.LENGTH_SHORT }

    /** Текст сообщения. */
    fun message(@StringRes resId: Int) = apply { messageRes = resId }

    /** Слушатель показа и скрытия. */
    fun callback(callback: Snackbar.Callback) = apply { this.callback = callback }

    /**
     * view must be non-null here, or !! throws NullPointerException; the callback is added only if
     * one was set.
     */
    fun build(): Snackbar =
        Snackbar.make(view!!, messageRes, duration).also { snackbar -> callback?.let(snackbar::addCallback) }
}
