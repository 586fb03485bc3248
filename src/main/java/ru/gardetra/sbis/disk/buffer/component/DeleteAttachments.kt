package ru.gardetra.sbis.disk.buffer.component

import java.util.UUID

import ru.gardetra.sbis.attachments.generated.AttachmentExceptionStatus
import ru.gardetra.sbis.attachments.generated.CommandErrorDetails
import ru.gardetra.sbis.common.util.safeThrow
import ru.gardetra.sbis.smartbuffer.generated.BufferController

/**
 * Удалить аттачи из буфера.
 *
 * @param attachmentLocalIds локальные идентификаторы аттачей
 *
 * @return список ошибок операции; при исключении - одна ошибка со статусом [AttachmentExceptionStatus.UNKNOWN].
 */
internal suspend fun deleteAttachments(
    attachmentLocalIds: List<UUID>
): List<CommandErrorDetails> {
    return try {
        BufferController.instance().delete(ArrayList(attachmentLocalIds))
    } catch (e: Throwable) {
        // If safeThrow returns, the failure becomes a single error with status UNKNOWN, matching
        // the documented result.
        safeThrow(e)
        listOf(CommandErrorDetails().also { it.errorState = AttachmentExceptionStatus.UNKNOWN })
    }
}
