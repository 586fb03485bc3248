package ru.gardetra.sbis.videocall.data.model.room

import java.util.UUID

/**
 * Комната звонка.
 *
 * @property uuid id беседы звонка
 */
data class CallRoom(val uuid: UUID, val callType: ru.gardetra.sbis.videocall.data.CallType) {

    /** Вид звонка: групповой или личный. */
    enum class CallType { GROUP, PERSONAL }
}
