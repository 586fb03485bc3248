/*
 * Turns a buffer item into viewer arguments: its localId as a string id, plus its name and uri.
 */
package ru.gardetra.sbis.disk.buffer.component.viewer

import ru.gardetra.sbis.smartbuffer.generated.BufferItem
import ru.gardetra.sbis.viewer.decl.viewer.ViewerArgs

/** Вложение буфера - страница просмотрщика. */
internal class BufferViewerArgsMapper {

    fun map(item: BufferItem) = ViewerArgs(item.localId.toString(), item.name, item.uri)
}
