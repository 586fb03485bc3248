/*
 * Handles an incoming call push: it reads the conversation, video, group and hash values from the
 * message data, puts the shared client into the ringing state, starts the call service and opens
 * the call screen. The client is updated first, so its room and state are already set when the
 * service and the screen start.
 */
package ru.gardetra.sbis.videocall.push

import android.annotation.SuppressLint
import android.app.Application
import ru.gardetra.sbis.common.util.UUIDUtils
import ru.gardetra.sbis.pushnotification.PushNotificationMessage
import ru.gardetra.sbis.pushnotification.controller.PushActionController
import ru.gardetra.sbis.videocall.VideoCallPlugin
import ru.gardetra.sbis.videocall.data.CallType
import ru.gardetra.sbis.videocall.data.background.BackgroundCallManager
import ru.gardetra.sbis.videocall.data.model.room.CallRoom
import ru.gardetra.sbis.videocall.data.telecom.contract.CallConnection

/**
 * Обработчик пуша о входящем звонке: клиент начинает звонить, запускаются служба звонка с уведомлением о
 * входящем и экран звонка.
 */
internal class IncomingCallActionController(private val application: Application) : PushActionController {

    @SuppressLint("CheckResult")
    override fun process(message: PushNotificationMessage) {
        val data = message.data
        // Без беседы звонок не собрать: такой пуш пропускается.
        val conversationId = UUIDUtils.fromString(data[CONVERSATION_ID_KEY]) ?: return
        // Nullable String.toBoolean is true only for "true", ignoring case; a missing key gives
        // false, so an absent is_video means a voice call.
        val callType = CallType.Incoming(conversationId, data[IS_VIDEO_KEY].toBoolean())
        val client = VideoCallPlugin.videocallSingletonComponent.webRtcClient
        // A missing hash is stored as null.
        client.onIncomingCall(CallRoom(conversationId, callType), data[IS_GROUP_KEY].toBoolean(), data[CALL_HASH_KEY])
        BackgroundCallManager(application).start(callType, true)
        CallConnection.launchIncomingCallActivity(application, client)
    }

    companion object {
        /** Ключи данных пуша о входящем звонке. */
        const val CONVERSATION_ID_KEY = "conversation_id"
        const val IS_VIDEO_KEY = "is_video"
        const val IS_GROUP_KEY = "is_group"
        const val CALL_HASH_KEY = "call_hash"
    }
}
