package ru.gardetra.sbis.design.change_theme.contract

import ru.gardetra.sbis.plugin_struct.feature.Feature

/** Фича тем оформления приложения. */
interface ThemesProvider : Feature

/** @SelfDocumented */
class ThemesProviderImpl : ThemesProvider
