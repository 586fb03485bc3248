/*
 * Builds a notification in stages: a builder on the given channel, then configure, then every
 * decorator in insertion order. Afterwards it creates the channel actually set on the result, with
 * matching importance. Subclasses customise configure, while callers add decorators.
 */
package ru.gardetra.sbis.pushnotification.notification.impl

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import ru.gardetra.sbis.pushnotification.notification.decorator.NotificationDecorator

/**
 * Уведомление, собираемое из [configure] и декораторов.
 *
 * @param channelId канал уведомления, null - обычный канал
 */
open class SbisPushNotification(val context: Context, private val channelId: String?) {

    private val decorators = mutableListOf<NotificationDecorator>()

    /** Добавить декоратор. Добавленные во время сборки действуют только в этой сборке. */
    fun decorate(decorator: NotificationDecorator) {
        decorators.add(decorator)
    }

    /** Добавить декоратор-функцию. */
    fun decorate(decorator: (NotificationCompat.Builder) -> Unit) = decorate(NotificationDecorator(decorator))

    /** Базовая настройка построителя до декораторов. */
    open fun configure(builder: NotificationCompat.Builder) {
        builder.setSmallIcon(context.applicationInfo.icon)
    }

    /** Собрать уведомление, создав его канал при необходимости. */
    fun build(): Notification {
        val builder = NotificationCompat.Builder(context, channelId ?: DEFAULT_CHANNEL_ID)
        // Number of decorators kept across builds; entries added during this build sit after this
        // index. For example, with 2 kept and configure adding 1, the loop runs 3 and the list
        // shrinks back to 2.
        val own = decorators.size
        configure(builder)
        // Декораторы, добавленные из configure и из других декораторов, выполняются в этом же цикле.
        var i = 0
        // Uses an index loop rather than forEach, since decorators added during iteration would
        // make an iterator throw ConcurrentModificationException.
        while (i < decorators.size) decorators[i++].decorate(builder)
        decorators.subList(own, decorators.size).clear()
        val notification = builder.build()
        // Read back from the built notification because a decorator such as ChannelDecorator may
        // have replaced the id given to the constructor.
        val id = NotificationCompat.getChannelId(notification) ?: DEFAULT_CHANNEL_ID
        val important = id == IMPORTANT_CHANNEL_ID
        val importance =
            if (important) NotificationManagerCompat.IMPORTANCE_HIGH else NotificationManagerCompat.IMPORTANCE_DEFAULT
        // Существующий канал не пересоздаётся: система обновляет только его имя.
        NotificationManagerCompat.from(context).createNotificationChannel(
            NotificationChannelCompat.Builder(id, importance)
                .setName(if (important) "Важные уведомления" else "Уведомления")
                .build()
        )
        return notification
    }

    /** Показать уведомление под номером [id]. */
    fun show(id: Int) {
        NotificationManagerCompat.from(context).notify(id, build())
    }

    companion object {
        /** Обычный канал. */
        const val DEFAULT_CHANNEL_ID = "push_default"

        /** Важный канал: всплывающие и полноэкранные уведомления. */
        const val IMPORTANT_CHANNEL_ID = "push_important"
    }
}
