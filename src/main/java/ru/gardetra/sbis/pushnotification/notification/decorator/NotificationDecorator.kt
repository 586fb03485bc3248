/*
 * A single-method hook that SbisPushNotification.build applies, in turn, to one shared
 * notification builder.
 */
package ru.gardetra.sbis.pushnotification.notification.decorator

import androidx.core.app.NotificationCompat

/** Декоратор уведомления: дополняет его построитель. */
fun interface NotificationDecorator {

    fun decorate(builder: NotificationCompat.Builder)
}
