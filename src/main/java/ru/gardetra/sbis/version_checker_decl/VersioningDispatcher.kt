package ru.gardetra.sbis.version_checker_decl

import ru.gardetra.sbis.plugin_struct.feature.Feature

/** Проверка поддерживаемой версии приложения. */
interface VersioningDispatcher : Feature
