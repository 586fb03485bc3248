package ru.gardetra.sbis.pushnotification

/** Тип пуш-уведомления. */
enum class PushType {
    /** Входящий видеозвонок. */
    VIDEO_CALL_INCOMING
}
