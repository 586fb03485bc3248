/*
 * Coordinates the WebRTC client, the background call manager and the call screen intent for one
 * outgoing call.
 */
package ru.gardetra.sbis.videocall.data

import android.content.Context
import java.util.UUID
import ru.gardetra.sbis.videocall.contract.VideoCallFeatureImpl.Companion.getCallIntent
import ru.gardetra.sbis.videocall.data.background.BackgroundCallManager
import ru.gardetra.sbis.videocall.data.model.room.CallRoom

/** Начинает исходящие звонки. */
class CallManager(private val context: Context, private val client: WebRtcClient) {

    /**
     * Клиент получает комнату звонка (беседы звонка или новую), запускается служба звонка и открывается экран
     * звонка.
     */
    fun startOutgoingCall(callType: CallType) {
        // Uses the call type's dialogId as the room id; when it is null, a fresh random UUID gives
        // a new room on every call.
        client.startCall(CallRoom(callType.dialogId ?: UUID.randomUUID(), callType))
        BackgroundCallManager(context).start(callType, false)
        context.startActivity(context.getCallIntent())
    }
}
