package ru.gardetra.sbis.pushnotification.center

import ru.gardetra.sbis.plugin_struct.feature.Feature
import ru.gardetra.sbis.pushnotification.PushNotificationMessage
import ru.gardetra.sbis.pushnotification.PushType
import ru.gardetra.sbis.pushnotification.controller.PushActionController

/** Центр пуш-уведомлений: раздаёт доставленные уведомления подписанным на их тип контроллерам. */
interface PushCenter : Feature {

    /** Подписать [controller] на уведомления типа [type]. */
    fun subscribe(type: PushType, controller: PushActionController)

    /** Обрабатывать уведомления типа [type] сразу в потоке доставки, а не в очереди главного потока. */
    fun setInstantHandlingForType(type: PushType)

    /** Принять доставленное уведомление (вызывается службой доставки пушей). */
    fun onMessageReceived(message: PushNotificationMessage)
}
