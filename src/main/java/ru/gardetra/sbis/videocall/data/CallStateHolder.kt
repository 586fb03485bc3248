package ru.gardetra.sbis.videocall.data

import ru.gardetra.sbis.communication_decl.videocall.bl.CallStateProvider

/** Реализация фичи состояния звонков. */
internal class CallStateHolder : CallStateProvider
