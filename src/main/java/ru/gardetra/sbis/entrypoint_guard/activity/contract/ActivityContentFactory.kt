/*
 * Fills an activity's container FrameLayout; savedInstanceState is null on a fresh start.
 */
package ru.gardetra.sbis.entrypoint_guard.activity.contract

import android.os.Bundle
import android.widget.FrameLayout

/** Создаёт содержимое [activity] в контейнере [parent]. */
interface ActivityContentFactory<T> {
    fun create(activity: T, parent: FrameLayout, savedInstanceState: Bundle?)
}
