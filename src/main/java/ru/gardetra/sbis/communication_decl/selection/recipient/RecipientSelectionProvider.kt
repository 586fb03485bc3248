package ru.gardetra.sbis.communication_decl.selection.recipient

import ru.gardetra.sbis.plugin_struct.feature.Feature

/** Открывает выбор получателей. */
interface RecipientSelectionProvider : Feature
