/*
 * Subscribes one controller in a PushCenter to every type in its list; the application argument is
 * not kept.
 */
package ru.gardetra.sbis.videocall.push

import android.app.Application
import ru.gardetra.sbis.pushnotification.PushType
import ru.gardetra.sbis.pushnotification.center.PushCenter
import ru.gardetra.sbis.pushnotification.controller.PushActionController

/**
 * Подписывает обработчик пушей видеозвонков на их типы.
 *
 * @param controller обработчик пушей
 * @param types типы пушей, на которые он подписывается
 */
internal class VideoCallPushSubscriber(
    @Suppress("UNUSED_PARAMETER") application: Application,
    private val controller: PushActionController,
    private val types: List<PushType>
) {

    /** Подписать обработчик в [pushCenter] на каждый тип. */
    fun subscribe(pushCenter: PushCenter) {
        // An empty types list leaves the push center untouched.
        types.forEach { pushCenter.subscribe(it, controller) }
    }
}
