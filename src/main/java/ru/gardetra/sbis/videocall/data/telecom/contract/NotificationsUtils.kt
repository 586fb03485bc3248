/*
 * Builds and posts the incoming call notification through CurrentCallNotification on the important
 * push channel, under BackgroundCallService.NOTIFICATION_ID, so it takes the place of the running
 * call service's notification.
 */
package ru.gardetra.sbis.videocall.data.telecom.contract

import android.content.Context
import java.util.UUID
import ru.gardetra.sbis.pushnotification.notification.impl.SbisPushNotification
import ru.gardetra.sbis.videocall.data.background.BackgroundCallService
import ru.gardetra.sbis.videocall.data.background.CurrentCallNotification
import ru.gardetra.sbis.videocall.data.model.room.CallRoom

/** Уведомления о звонках. */
internal object NotificationsUtils {

    /**
     * Показать уведомление о входящем звонке вместо уведомления службы звонка; группа уведомления - вид звонка
     * [callType].
     *
     * @param isInitiatedByUser открывает ли уведомление экран звонка как запуск пользователем
     * @param callHash хеш звонка на сервере, уведомлению не нужен
     */
    @Suppress("UNUSED_PARAMETER")
    fun sendCallNotification(
        context: Context,
        callType: CallRoom.CallType,
        message: String,
        title: String,
        conversationId: UUID?,
        isInitiatedByUser: Boolean,
        callHash: String?
    ) {
        // Always marked as incoming, whatever callType is.
        val notification = CurrentCallNotification(
            context, SbisPushNotification.IMPORTANT_CHANNEL_ID, title, message,
            isIncomingCallNotification = true,
            conversationId = conversationId,
            isInitiatedByUser = isInitiatedByUser
        )
        // Grouping by the enum name puts GROUP and PERSONAL calls into separate notification
        // groups.
        notification.decorate { builder -> builder.setGroup(callType.name) }
        // Same id as startForeground in BackgroundCallService, so this replaces that notification
        // instead of adding a second one.
        notification.show(BackgroundCallService.NOTIFICATION_ID)
    }
}
