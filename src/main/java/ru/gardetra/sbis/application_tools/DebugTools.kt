package ru.gardetra.sbis.application_tools

import android.content.Context

/** Отладочные инструменты приложения с его параметрами сборки. */
@Suppress("UNUSED_PARAMETER")
class DebugTools(
    context: Context,
    isDebugEnabled: Boolean,
    isLogsEnabled: Boolean,
    appPackage: String,
    versionName: String,
    buildInfo: String,
    versionCode: Int,
    isPublicBuild: Boolean
)
