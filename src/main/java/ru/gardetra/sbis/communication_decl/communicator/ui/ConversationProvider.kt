package ru.gardetra.sbis.communication_decl.communicator.ui

import ru.gardetra.sbis.plugin_struct.feature.Feature

/** Открывает экран переписки. */
interface ConversationProvider : Feature
