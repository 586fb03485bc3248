/*
 * Contract for handing an activity's key events to a single replaceable interceptor; passing null
 * removes it.
 */
package ru.gardetra.sbis.entrypoint_guard.activity.contract.controllers

import android.view.KeyEvent

/** Передаёт события клавиш activity перехватчику. */
interface KeyEventController {

    fun setInterceptor(interceptor: Interceptor?)

    /** Перехватчик: true - событие обработано, activity его не обрабатывает. */
    interface Interceptor {
        // Every method returns false by default, so an interceptor overrides only the events it
        // wants and the rest still reach the activity.
        fun dispatchKeyEvent(event: KeyEvent?): Boolean = false
        fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = false
        fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean = false
        fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean = false
        fun onKeyMultiple(keyCode: Int, repeatCount: Int, event: KeyEvent?): Boolean = false
    }
}
