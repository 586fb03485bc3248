/*
 * Defines the contract that PluginSystem drives: it sets application, gathers api from every
 * plugin, resolves each dependency against that api, and only then calls doAfterInitialize.
 * BasePlugin supplies empty defaults, so a plugin overrides only what it uses.
 */
package ru.gardetra.sbis.plugin_struct

import android.app.Application
import ru.gardetra.sbis.plugin_struct.feature.Feature
import ru.gardetra.sbis.plugin_struct.feature.FeatureWrapper

/**
 * Плагин приложения: отдаёт фичи через [api] и получает чужие через [dependency].
 *
 * @param C тип опций кастомизации плагина
 */
interface Plugin<C> {

    /** Приложение, в котором запущен плагин. Устанавливается [PluginSystem]. */
    var application: Application

    /** Фичи, которые плагин предоставляет. */
    val api: Set<FeatureWrapper<out Feature>>

    /** Фичи, которые плагин запрашивает. */
    val dependency: Dependency

    /** Опции кастомизации плагина. */
    val customizationOptions: C

    /** Вызывается после того, как зависимости всех плагинов разрешены. */
    fun doAfterInitialize()
}

/**
 * Базовый плагин: без фич, без зависимостей и без действий после инициализации.
 */
abstract class BasePlugin<C> : Plugin<C> {

    /**
     * Reading it before PluginSystem.start assigns it throws UninitializedPropertyAccessException.
     */
    override lateinit var application: Application

    override val api: Set<FeatureWrapper<out Feature>> = emptySet()

    override val dependency: Dependency = Dependency.Builder().build()

    override fun doAfterInitialize() = Unit
}
