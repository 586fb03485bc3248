package ru.gardetra.sbis.videocall.data

import java.io.Serializable
import java.util.UUID
import ru.gardetra.sbis.videocall.data.model.VideocallDocumentInfo

/** Тип звонка; передаётся в extras интентов. */
sealed class CallType : Serializable {

    /** Исходящий звонок на встречу в беседе [dialogId] с участниками [participants]. */
    data class OutgoingMeeting(
        val dialogId: UUID?,
        val isVideo: Boolean,
        val docInfo: VideocallDocumentInfo?,
        val participants: List<UUID>?
    ) : CallType()

    /**
     * Исходящий звонок людям или номерам [membersToId].
     *
     * @param meetingURL ссылка, по которой начат звонок
     */
    data class OutgoingVideo(
        val dialogId: UUID?,
        val membersToId: List<String>,
        val docId: String?,
        val isVideoCall: Boolean,
        val meetingURL: String? = null,
        val phoneNumbers: List<String>? = null,
        val docInfo: VideocallDocumentInfo? = null
    ) : CallType() {
        /** Ссылка на звонок. */
        val callUrl: String? get() = meetingURL
    }

    /** Звонок, который начать нельзя, с сообщением [message] о причине. */
    data class Unsupported(val message: String) : CallType()

    /** Входящий звонок из беседы [dialogId], пришедший пушем. */
    data class Incoming(val dialogId: UUID, val isVideoCall: Boolean) : CallType()
}
