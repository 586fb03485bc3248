/*
 * Passes its flag straight to setSilent, so false clears silence set by an earlier decorator
 * rather than leaving it in place.
 */
package ru.gardetra.sbis.pushnotification.notification.decorator.impl

import androidx.core.app.NotificationCompat
import ru.gardetra.sbis.pushnotification.notification.decorator.NotificationDecorator

/** Уведомление без звука и вибрации, если [quiet]. */
class QuietDecorator(private val quiet: Boolean) : NotificationDecorator {

    override fun decorate(builder: NotificationCompat.Builder) {
        builder.setSilent(quiet)
    }
}
