package ru.gardetra.sbis.common.di

import ru.gardetra.sbis.plugin_struct.feature.Feature

/** Общий singleton-компонент приложения. */
interface CommonSingletonComponent : Feature
