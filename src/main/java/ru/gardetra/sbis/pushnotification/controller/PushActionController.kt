package ru.gardetra.sbis.pushnotification.controller

import ru.gardetra.sbis.pushnotification.PushNotificationMessage

/** Обработчик пуш-уведомлений типов, на которые он подписан в PushCenter. */
interface PushActionController {

    /** Обработать доставленное уведомление. */
    fun process(message: PushNotificationMessage)
}
