package ru.gardetra.sbis.attachments.decl.v2

/**
 * Параметры списка буфера.
 *
 * @property isOnlyRecentlyAdded показывать только недавно добавленные вложения
 */
data class BufferListParams(val isOnlyRecentlyAdded: Boolean)
