/*
 * Describes which call to start or show, as a Serializable sealed hierarchy so a value can travel
 * in intent extras. BackgroundCallService reads it back with getSerializableExtra and uses only
 * dialogId for its notification. The outgoing variants may lack a conversation, Incoming always
 * has one, and Unsupported never does.
 */
package ru.gardetra.sbis.videocall.data

import java.io.Serializable
import java.util.UUID
import ru.gardetra.sbis.videocall.data.model.VideocallDocumentInfo

/** Тип звонка; передаётся в extras интентов. */
sealed class CallType : Serializable {

    /** Беседа звонка, null - у звонка её нет. */
    abstract val dialogId: UUID?

    /** Исходящий звонок на встречу в беседе [dialogId] с участниками [participants]. */
    data class OutgoingMeeting(
        override val dialogId: UUID?,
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
        override val dialogId: UUID?,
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
    data class Unsupported(val message: String) : CallType() {
        /**
         * Computed with no backing field, so the value is always null and adds nothing to the
         * serialized state.
         */
        override val dialogId: UUID? get() = null
    }

    /** Входящий звонок из беседы [dialogId], пришедший пушем. */
    data class Incoming(override val dialogId: UUID, val isVideoCall: Boolean) : CallType()
}
