package ru.gardetra.sbis.videocall.data.model

import java.io.Serializable
import java.util.UUID

/**
 * Документ, обсуждаемый в звонке.
 *
 * @property needPresentationMode показывать ли документ презентацией
 */
data class VideocallDocumentInfo(
    val documentId: UUID,
    val documentName: String,
    val needPresentationMode: Boolean
) : Serializable
