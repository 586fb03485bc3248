package ru.gardetra.sbis.pushnotification

/**
 * Доставленное пуш-уведомление.
 *
 * @property type тип уведомления
 * @property data данные уведомления
 */
data class PushNotificationMessage(val type: PushType, val data: Map<String, String>)
