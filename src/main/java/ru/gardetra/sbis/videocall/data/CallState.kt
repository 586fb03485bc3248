package ru.gardetra.sbis.videocall.data

/** Состояние звонка клиента. */
enum class CallState {
    /** Звонка нет. */
    IDLE,

    /** Исходящий звонок начат. */
    OUTGOING,

    /** Входящий звонок звонит. */
    INCOMING_SHOW_NOTIFICATION,

    /** Идёт разговор. */
    ACTIVE
}
