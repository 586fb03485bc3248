package ru.gardetra.sbis.common.util

import java.util.UUID

/** Разбор и запись UUID без исключений. */
object UUIDUtils {

    /** Нулевой UUID. */
    @JvmField
    val NIL_UUID: UUID = UUID(0, 0)

    /** UUID из строки, или null для null и строки, не являющейся UUID. */
    @JvmStatic
    fun fromString(value: String?): UUID? =
        value?.let { runCatching { UUID.fromString(it) }.getOrNull() }

    /** Строка UUID, или null для null. */
    @JvmStatic
    fun toString(uuid: UUID?): String? = uuid?.toString()

    /** UUID из строки, или [NIL_UUID], если строка не является UUID. */
    @JvmStatic
    fun validateUuid(value: String?): UUID = fromString(value) ?: NIL_UUID
}
