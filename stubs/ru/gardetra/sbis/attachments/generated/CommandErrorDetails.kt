// Stand-in for the native attachments library's error types (the platform library is not on this machine).
package ru.gardetra.sbis.attachments.generated

import java.util.UUID

/** Ошибка команды над вложением [localId]. */
class CommandErrorDetails {
    var localId: UUID? = null
    var errorState: AttachmentExceptionStatus = AttachmentExceptionStatus.UNKNOWN
}

/** Причина ошибки. */
enum class AttachmentExceptionStatus { UNKNOWN, NOT_FOUND }
