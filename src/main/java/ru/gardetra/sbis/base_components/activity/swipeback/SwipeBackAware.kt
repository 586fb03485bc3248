/*
 * Lets an activity opt out of swipe-to-close by returning DISABLED.
 */
package ru.gardetra.sbis.base_components.activity.swipeback

/** Activity, выбирающая, закрывается ли она свайпом. */
interface SwipeBackAware {
    val strategy: Strategy

    enum class Strategy { ENABLED, DISABLED }
}
