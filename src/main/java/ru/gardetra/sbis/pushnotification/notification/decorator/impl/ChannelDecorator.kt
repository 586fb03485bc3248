/*
 * Picks one of the two channel ids of SbisPushNotification. build later reads that id back from
 * the finished notification to choose the importance of the channel it creates.
 */
package ru.gardetra.sbis.pushnotification.notification.decorator.impl

import androidx.core.app.NotificationCompat
import ru.gardetra.sbis.pushnotification.notification.decorator.NotificationDecorator
import ru.gardetra.sbis.pushnotification.notification.impl.SbisPushNotification

/** Канал уведомления: важный (всплывающий, полноэкранный) при [important], иначе обычный. */
class ChannelDecorator(private val important: Boolean) : NotificationDecorator {

    override fun decorate(builder: NotificationCompat.Builder) {
        builder.setChannelId(
            if (important) SbisPushNotification.IMPORTANT_CHANNEL_ID else SbisPushNotification.DEFAULT_CHANNEL_ID
        )
    }
}
