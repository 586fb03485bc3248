/*
 * Declares how an activity's window events reach one replaceable interceptor, whose callbacks all
 * default to doing nothing.
 */
package ru.gardetra.sbis.entrypoint_guard.activity.contract.controllers

/** Передаёт события окна activity перехватчику. */
interface WindowEventController {

    fun setInterceptor(interceptor: Interceptor?)

    /** Перехватчик событий окна. */
    interface Interceptor {
        fun onAttachedToWindow() = Unit
        fun onDetachedFromWindow() = Unit
        fun onWindowFocusChanged(hasFocus: Boolean) = Unit
    }
}
