package ru.gardetra.sbis.verification_decl.lockscreen

import ru.gardetra.sbis.plugin_struct.feature.Feature

/** Экран блокировки приложения. */
interface LockScreenFeature : Feature
