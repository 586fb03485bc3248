package ru.gardetra.sbis.viewer.decl.viewer

/**
 * Что показать в просмотрщике.
 *
 * @property id идентификатор документа
 * @property title название
 * @property uri адрес содержимого
 */
data class ViewerArgs(val id: String, val title: String, val uri: String)
