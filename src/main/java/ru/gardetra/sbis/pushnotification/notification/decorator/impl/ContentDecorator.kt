/*
 * Sets the three text fields of a notification from constructor values; a null value is passed
 * straight to the builder rather than skipped.
 */
package ru.gardetra.sbis.pushnotification.notification.decorator.impl

import androidx.core.app.NotificationCompat
import ru.gardetra.sbis.pushnotification.notification.decorator.NotificationDecorator

/** Текст уведомления: бегущая строка, заголовок и сообщение. */
class ContentDecorator(
    private val ticker: CharSequence?,
    private val title: CharSequence?,
    private val text: CharSequence?
) : NotificationDecorator {

    override fun decorate(builder: NotificationCompat.Builder) {
        builder.setTicker(ticker).setContentTitle(title).setContentText(text)
    }
}
