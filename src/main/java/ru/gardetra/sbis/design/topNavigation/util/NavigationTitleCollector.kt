/*
 * Flow collector that writes each emitted string to the view's title; because it touches a view,
 * collection must run on the main thread.
 */
package ru.gardetra.sbis.design.topNavigation.util

import kotlinx.coroutines.flow.FlowCollector
import ru.gardetra.sbis.design.topNavigation.view.SbisTopNavigationView

/** Показывает каждый полученный заголовок в [view]. */
internal class NavigationTitleCollector(private val view: SbisTopNavigationView) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        view.title = value
    }
}
