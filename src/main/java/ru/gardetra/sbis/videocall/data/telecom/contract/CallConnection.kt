package ru.gardetra.sbis.videocall.data.telecom.contract

import android.content.Context
import android.content.Intent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.UUID
import java.util.concurrent.TimeUnit
import ru.gardetra.sbis.videocall.R
import ru.gardetra.sbis.videocall.VideoCallPlugin
import ru.gardetra.sbis.videocall.contract.VideoCallFeatureImpl.Companion.getCallIntent
import ru.gardetra.sbis.videocall.data.CallType
import ru.gardetra.sbis.videocall.data.WebRtcClient
import ru.gardetra.sbis.videocall.data.model.room.CallRoom
import ru.gardetra.sbis.videocall.ui.VideocallActivity

/**Контракт соединения вызова для связи приложения и телеком.*/
interface CallConnection {

    /**Callback на событие показа входящего звонка.*/
    fun onShowIncomingCallUi()

    /**Callback на завершение вызова.*/
    fun onCallTerminated()

    /**Тип текущего звонка.*/
    fun getCallType(): CallType

    /**Callback на событие принятия вызова.*/
    fun acceptCall(room: CallRoom, videoEnabled: Boolean)

    /**Callback на событие принятия вызова с запуском окна звонка.*/
    fun acceptCallWithStartActivity(conversationId: UUID, videoEnabled: Boolean)

    companion object {
        /**Время ожидания в секундах, чтобы проверить показан пользователю входящий звонок или нет.*/
        private const val TIME_TO_CHECK_INCOMING_CALL_UI_SEC = 2L

        /**
         * Запускает [VideocallActivity] без каких-либо связей с телеком.
         */
        fun launchIncomingCallActivity(context: Context) {
            val videoActivityIntent = context.getCallIntent()
            context.startActivity(videoActivityIntent)
        }

        /**
         * Запускает [VideocallActivity] как параллельный звонок.
         */
        fun launchParallelCall(context: Context) {
            // This uses the same action as the back-to-call intent but without the
            // initiated_by_user extra. setPackage resolves it only within this app.
            val intent = Intent(VideoCallPlugin.ACTION_VIDEO_CALL_ACTIVITY).apply {
                setPackage(context.packageName)
                // NEW_TASK lets this start from a non-activity context. CLEAR_TOP with SINGLE_TOP
                // brings an existing call screen forward instead of stacking another.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            context.startActivity(intent)
        }

        /**
         * Запускает [VideocallActivity] и через [TIME_TO_CHECK_INCOMING_CALL_UI_SEC] секунд
         * проверяет, показан ли пользователю входящий звонок.
         *
         * @param rtcClient клиент, управляющий соединением.
         * @return [Disposable] подписка для проверки UI-состояния
         */
        fun launchIncomingCallActivity(context: Context, rtcClient: WebRtcClient) : Disposable {
            // Disposing the returned Disposable before the 2 second timer fires cancels the
            // fallback check, e.g. when the call ends early.
            val videoActivityIntent = context.getCallIntent()
            context.startActivity(videoActivityIntent)
            // контролируем показ окна полноэкранного входящего звонка отложенной проверкой
            return Observable
                .timer(TIME_TO_CHECK_INCOMING_CALL_UI_SEC, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                        // Activity state is read on the main thread. If after 2 seconds the main
                        // activity is missing from the stack or not visible, the call screen is
                        // taken as unseen and a call notification is posted instead.
                        if (!BackController.isAppMainActivityInStack() ||
                            !BackController.isAppMainActivityVisible()) {
                            NotificationsUtils.sendCallNotification(
                                context,
                                if (rtcClient.isGroupCall()) {
                                    // The notification type follows whether the client's current
                                    // call is a group call.
                                    CallRoom.CallType.GROUP
                                } else {
                                    CallRoom.CallType.PERSONAL
                                },
                                context.getString(R.string.video_call_incoming_call_notification_message),
                                context.getString(R.string.video_call_incoming_call_notification_title),
                                rtcClient.getConversationId(),
                                true,
                                rtcClient.getCallHash(),
                            )
                        }
                    }
        }
    }
}
