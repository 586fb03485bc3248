/*
 * A foreground service that keeps the current call alive: each start command builds a
 * CurrentCallNotification from the CallType and the incoming flag in the intent and posts it with
 * startForeground. Notification actions come back as broadcasts to a receiver that lives from
 * onCreate to onDestroy; accept opens the call screen, while hang up and reject terminate the
 * shared client, which in turn stops this service. Bound callers get the instance through
 * ServiceBinder and call showOverlay, which puts a back-to-call view on an activity's content
 * until the next showOverlay or onDestroy removes it.
 */
package ru.gardetra.sbis.videocall.data.background

import android.app.Activity
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ru.gardetra.sbis.videocall.R
import ru.gardetra.sbis.videocall.VideoCallPlugin
import ru.gardetra.sbis.videocall.data.CallType
import ru.gardetra.sbis.videocall.data.telecom.contract.CallConnection
import ru.gardetra.sbis.videocall.ui.views.back_to_call.BackToCallVM
import ru.gardetra.sbis.videocall.ui.views.back_to_call.BackToCallView

/**
 * Служба текущего звонка: держит приложение на переднем плане с [CurrentCallNotification], выполняет
 * действия уведомления и показывает представление возврата к звонку.
 */
class BackgroundCallService : Service() {

    /** Binder, отдающий службу привязавшимся к ней. */
    inner class ServiceBinder : Binder() {
        /**
         * Hands out the outer instance itself, so it is usable only by callers in the same
         * process.
         */
        val service: BackgroundCallService
            get() = this@BackgroundCallService
    }

    private val binder = ServiceBinder()

    /**
     * At most one overlay exists, because showOverlay always removes the previous one first; null
     * when none is shown.
     */
    private var overlay: View? = null

    /** Завершить и отклонить заканчивают звонок, принять открывает экран звонка. */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only accept is tested; anything else the filter lets through, hang up or reject,
            // ends the call.
            if (intent.action == CurrentCallNotification.ACCEPT_INTENT_ACTION) {
                CallConnection.launchIncomingCallActivity(context)
            } else {
                VideoCallPlugin.videocallSingletonComponent.webRtcClient.terminate()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter().apply {
            addAction(CurrentCallNotification.HANG_UP_INTENT_ACTION)
            addAction(CurrentCallNotification.REJECT_INTENT_ACTION)
            addAction(CurrentCallNotification.ACCEPT_INTENT_ACTION)
        }
        // The flags overload of registerReceiver exists only from API 33, so older versions use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, filter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(actionReceiver, filter)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing extra or one that is not a CallType gives null, and the notification then gets
        // no conversation id.
        @Suppress("DEPRECATION")
        val callType = intent?.getSerializableExtra(VideoCallPlugin.CALL_TYPE_INTENT_KEY) as? CallType
        // A null intent or a missing extra counts as not incoming.
        val isIncoming = intent?.getBooleanExtra(IS_INCOMING_CALL_KEY, false) ?: false
        // "Видеозвонок" - общее название звонка: заголовок входящего, текст текущего под именем приложения.
        val callTitle = getString(R.string.video_call_incoming_call_notification_title)
        // Incoming: the title is the call title and the text the incoming message; otherwise the
        // title is the app label and the text the call title. The null goes in the place where
        // NotificationsUtils passes a channel id.
        val notification = CurrentCallNotification(
            this,
            null,
            if (isIncoming) callTitle else applicationInfo.loadLabel(packageManager).toString(),
            if (isIncoming) getString(R.string.video_call_incoming_call_notification_message) else callTitle,
            isIncoming,
            callType?.dialogId
        )
        // Every start reuses NOTIFICATION_ID, so the notification is replaced rather than added.
        startForeground(NOTIFICATION_ID, notification.build())
        // If the process is killed, the system does not recreate the service, so no call
        // notification comes back without a call.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder = binder

    /**
     * Показать представление возврата к звонку поверх содержимого activity [uiContext] вместо прежнего.
     *
     * @param bundle содержит [BackToCallVM]
     */
    fun showOverlay(bundle: Bundle, uiContext: Context?) {
        // Runs before any check, so a bundle without a model or a context that is not an activity
        // still leaves no overlay.
        removeOverlay()
        @Suppress("DEPRECATION")
        val model = bundle.getParcelable<BackToCallVM>(OVERLAY_MODEL_KEY) ?: return
        // Only an Activity has a content view to attach to; any other context shows nothing.
        val content = (uiContext as? Activity)?.findViewById<ViewGroup>(android.R.id.content) ?: return
        // Placed in the top-end corner, sized to its content.
        overlay = BackToCallView(uiContext, model, VideoCallPlugin.customizationOptions.backgroundCallIcon).also {
            content.addView(
                it,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP or Gravity.END
                )
            )
        }
    }

    /**
     * Does nothing when no overlay is set, so it can run on every showOverlay and in onDestroy.
     */
    private fun removeOverlay() {
        overlay?.let { (it.parent as? ViewGroup)?.removeView(it) }
        overlay = null
    }

    /**
     * The overlay is removed here so it does not stay on the activity after the service is gone.
     */
    override fun onDestroy() {
        removeOverlay()
        unregisterReceiver(actionReceiver)
        super.onDestroy()
    }

    /**
     * NotificationsUtils posts under the same NOTIFICATION_ID, so an incoming call notification
     * replaces this service's notification.
     */
    companion object {
        /** Номер уведомления о текущем звонке. */
        const val NOTIFICATION_ID = 1001

        /** Ключи, под которыми пишет [BackgroundCallManager]. */
        private const val IS_INCOMING_CALL_KEY = "IS_INCOMING_CALL_NOTIFICATION_BUNDLE_KEY"
        private const val OVERLAY_MODEL_KEY = "OVERLAY_MODEL_BUNDLE_KEY"
    }
}
