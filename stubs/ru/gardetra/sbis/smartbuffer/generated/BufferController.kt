// Stand-in for the native platform's buffer controller (the platform library is not on this machine):
// an in-memory buffer that refuses its blocking calls on the main thread.
package ru.gardetra.sbis.smartbuffer.generated

import android.os.Looper
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import ru.gardetra.sbis.attachments.generated.AttachmentExceptionStatus
import ru.gardetra.sbis.attachments.generated.CommandErrorDetails
import ru.gardetra.sbis.platform.generated.Subscription

/** Вложение в буфере; [recentlyAdded] - добавлено недавно. */
data class BufferItem(val localId: UUID, val name: String, val uri: String, val recentlyAdded: Boolean)

/** Фильтр списка: только недавние; [descending] - сначала последние добавленные. */
data class BufferFilter(val onlyRecentlyAdded: Boolean, val descending: Boolean)

/** Результат запроса списка. */
class BufferListResult(val result: ArrayList<BufferItem>)

/** Слушатель события "данные буфера изменились". */
fun interface DataRefreshedCallback {
    fun onEvent()
}

/** Событие "данные буфера изменились". */
class DataRefreshedEvent internal constructor() {
    private val callbacks = CopyOnWriteArrayList<DataRefreshedCallback>()

    fun subscribe(callback: DataRefreshedCallback): Subscription {
        callbacks.add(callback)
        return Subscription()
    }

    internal fun fire() = callbacks.forEach { it.onEvent() }
}

/** Буфер вложений. */
class BufferController private constructor() {

    private val items = LinkedHashMap<UUID, BufferItem>()
    private val dataRefreshed = DataRefreshedEvent()

    fun dataRefreshed(): DataRefreshedEvent = dataRefreshed

    /** Положить [item] в буфер. */
    fun add(item: BufferItem) {
        blocking { items[item.localId] = item }
        dataRefreshed.fire()
    }

    fun list(filter: BufferFilter): BufferListResult = blocking {
        val selected = items.values.filter { !filter.onlyRecentlyAdded || it.recentlyAdded }
        BufferListResult(ArrayList(if (filter.descending) selected.reversed() else selected))
    }

    /** Перечитать буфер; буфер в памяти всегда актуален, поэтому событие изменения не приходит. */
    fun refresh(filter: BufferFilter): BufferListResult = list(filter)

    /** Удалить вложения; для неизвестных идентификаторов - ошибки [AttachmentExceptionStatus.NOT_FOUND]. */
    fun delete(localIds: ArrayList<UUID>): ArrayList<CommandErrorDetails> {
        val errors = blocking {
            localIds.filter { items.remove(it) == null }.mapTo(ArrayList()) { id ->
                CommandErrorDetails().also {
                    it.localId = id
                    it.errorState = AttachmentExceptionStatus.NOT_FOUND
                }
            }
        }
        if (errors.size < localIds.size) dataRefreshed.fire()
        return errors
    }

    private fun <R> blocking(action: () -> R): R {
        check(Looper.getMainLooper()?.isCurrentThread != true) { "Buffer call on the main thread" }
        return synchronized(items, action)
    }

    companion object {
        private val instance = BufferController()

        @JvmStatic
        fun instance(): BufferController = instance
    }
}
