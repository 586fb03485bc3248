/*
 * Builds the ongoing call notification on top of the push notification base class by registering
 * decorators that fill in its text, tap intent, action buttons, quiet mode, channel and call
 * flags. The constructor creates the intent helper and then registers the content decorators, and
 * configure adds the flags that mark the notification as an ongoing public call. Tapping it sends
 * the back-to-call intent. Incoming calls get accept and reject buttons and possibly a full-screen
 * intent, while other calls get a hang-up button, and each button sends a broadcast limited to
 * this app.
 */
package ru.gardetra.sbis.videocall.data.background

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import java.util.UUID
import ru.gardetra.sbis.common.util.ContextUtils
import ru.gardetra.sbis.pushnotification.controller.notification.base.PushIntentHelper
import ru.gardetra.sbis.pushnotification.notification.decorator.impl.ChannelDecorator
import ru.gardetra.sbis.pushnotification.notification.decorator.impl.ContentDecorator
import ru.gardetra.sbis.pushnotification.notification.decorator.impl.QuietDecorator
import ru.gardetra.sbis.pushnotification.notification.impl.SbisPushNotification
import ru.gardetra.sbis.pushnotification_utils.PendingIntentSupportUtils
import ru.gardetra.sbis.videocall.R
import ru.gardetra.sbis.videocall.push.CurrentVideoCallContentCategory

/**
 * Реализация нотификации о ведущемся вызове
 *
 * @param context              контекст для создания нотификации
 * @param channelId            id канала нотификации
 * @param title                заголовок
 * @param message              текст сообщения
 * @param isIncomingCallNotification признак нотификации о входящем вызове
 * @param conversationId       id беседы звонка
 * @param isInitiatedByUser    признак возврата к звонку по действию пользователя
 */
class CurrentCallNotification(
    context: Context,
    channelId: String?,
    title: String,
    message: String,
    private val isIncomingCallNotification: Boolean,
    private val conversationId: UUID?,
    private val isInitiatedByUser: Boolean = true
) : SbisPushNotification(context, channelId) {

    private val pushIntentHelper: PushIntentHelper

    /**
     * The helper is assigned before setContent so that it exists when the decorator lambda builds
     * the content intent.
     */
    init {
        pushIntentHelper = PushIntentHelper(context)
        setContent(title, message)
    }

    /**
     * Unlike hang-up and reject, the accept button passes 0 as its icon, so it has no drawable
     * resource.
     */
    private fun buildAcceptAction(): NotificationCompat.Action =
        NotificationCompat.Action
            .Builder(
                0, context.getString(R.string.video_call_notification_accept),
                acceptActionIntent
            )
            .build()

    private fun buildHangUpAction(): NotificationCompat.Action =
        NotificationCompat.Action
            .Builder(
                R.drawable.videocall_hangup_ic,
                context.getString(R.string.video_call_notification_hang_up), hangUpActionIntent
            )
            .build()

    /**
     * Each intent is limited to this app's package and carries the conversation id as a string
     * only when one exists. The request code is this instance's hashCode, so all buttons of one
     * notification share it, and they stay distinct PendingIntents only because their Intent
     * actions differ.
     */
    private fun buildIntentAction(intentAction: String): PendingIntent {
        val intent = Intent(intentAction).apply {
            setPackage(context.packageName)
            conversationId?.let {
                putExtra(CONVERSATION_ID_PUSH_PARAMS_KEY, it.toString())
            }
        }
        // With FLAG_UPDATE_CURRENT, a matching PendingIntent that already exists keeps its
        // identity but gets the new extras, such as a different conversation id.
        return PendingIntent.getBroadcast(
            context,
            hashCode(),
            intent,
            PendingIntentSupportUtils.mutateToImmutableFlagsIfNeeded(PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }

    private fun buildRejectAction(): NotificationCompat.Action =
        NotificationCompat.Action
            .Builder(
                R.drawable.videocall_hangup_ic,
                context.getString(R.string.video_call_notification_reject), rejectActionIntent
            )
            .build()

    /**
     * Создать alert intent
     *
     * @param context контекст для создания интента
     * @return интент alert
     */
    private fun createContentIntent(context: Context): PendingIntent {
        val intent: Intent = createBackToCallIntent(context, isInitiatedByUser)
        // The request code is the class hash, which is the same for every instance, so a new
        // notification replaces the previous content intent. It fires on every tap.
        return pushIntentHelper.createIntentWithBackStack(
            intent, CurrentVideoCallContentCategory(),
            CurrentCallNotification::class.java.hashCode(),
            PendingIntentSupportUtils.mutateToImmutableFlagsIfNeeded(
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
    }

    /**
     * These getters build a new PendingIntent on every read rather than caching one.
     */
    private val acceptActionIntent: PendingIntent
        get() = buildIntentAction(ACCEPT_INTENT_ACTION)
    private val hangUpActionIntent: PendingIntent
        get() = buildIntentAction(HANG_UP_INTENT_ACTION)
    private val rejectActionIntent: PendingIntent
        get() = buildIntentAction(REJECT_INTENT_ACTION)

    private fun setContent(title: String, message: String) {
        decorate(ContentDecorator(message, title, message))
        // The same content PendingIntent serves both as the tap action and as the full-screen
        // intent.
        decorate { builder ->
            val fullScreenIntent = createContentIntent(context)
            builder.setContentIntent(fullScreenIntent)
            if (isIncomingCallNotification) {
                builder.addAction(buildAcceptAction())
                builder.addAction(buildRejectAction())
            } else {
                builder.addAction(buildHangUpAction())
            }
            // This decorator is registered from inside another decorator's lambda, so it is added
            // only when that lambda runs.
            decorate(QuietDecorator(isIncomingCallNotification))

            val isForegroundActive: Boolean = ContextUtils.isAppProcessForeground(context)
            // на Android 14+ показ полноэкранного интента требует разрешения
            val isFullScreenNotificationPermissionGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.canUseFullScreenIntent()
            } else {
                true
            }
            // All three conditions must hold. For example, an incoming call while the app is in
            // the foreground gets only the regular notification with its buttons, and no
            // full-screen intent.
            if (!isForegroundActive && isIncomingCallNotification && isFullScreenNotificationPermissionGranted) {
                builder.setFullScreenIntent(fullScreenIntent, true)
            }
            decorate(ChannelDecorator(true))
        }
    }

    /**
     * The base configuration runs first, and then this decorator makes the notification impossible
     * to swipe away, gives it top priority and the call category, and shows its full content on
     * the lock screen.
     */
    override fun configure(builder: NotificationCompat.Builder) {
        super.configure(builder)
        decorate { decoratedBuilder ->
            decoratedBuilder.setOngoing(true)
            decoratedBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
            decoratedBuilder.setCategory(NotificationCompat.CATEGORY_CALL)
            decoratedBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        }
    }

    companion object {
        private const val BACK_TO_CALL_INTENT =
            "com.example.clientapp.VIDEO_CALL_ACTIVITY"
        /**
         * Only this constant is exposed as a plain static field to Java. The action strings are
         * prefixed with the class name, so broadcast receivers must match these exact values.
         */
        @JvmField
        val HANG_UP_INTENT_ACTION = ("${CurrentCallNotification::class.java.name}.HANG_UP_INTENT_ACTION")
        val REJECT_INTENT_ACTION = "${CurrentCallNotification::class.java.name}.REJECT_INTENT_ACTION"
        val ACCEPT_INTENT_ACTION = "${CurrentCallNotification::class.java.name}.ACCEPT_INTENT_ACTION"
        val CONVERSATION_ID_PUSH_PARAMS_KEY =
            "${CurrentCallNotification::class.java.name}.CONVERSATION_ID_PUSH_PARAMS_KEY"

        /**
         * Создать intent для возврата к звонку
         *
         * @return интент возврата к звонку
         */
        @JvmStatic
        fun createBackToCallIntent(context: Context, isInitiatedByUser: Boolean = true) = Intent(BACK_TO_CALL_INTENT).apply {
            // The extra key is the back-to-call action string followed by ".initiated_by_user". It
            // is false when the return to the call was not started by the user.
            putExtra(
                "${BACK_TO_CALL_INTENT}.initiated_by_user",
                isInitiatedByUser
            )
            // Setting the package makes the implicit action resolve only within this application.
            `package` = context.applicationContext.packageName
            // NEW_TASK allows the start from a non-activity context such as a notification,
            // CLEAR_TOP with SINGLE_TOP reuses an existing call screen instead of stacking a new
            // one, and the task is kept out of recents.
            this.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
                        or Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            )
        }
    }
}
