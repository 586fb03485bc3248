/*
 * Defines the three pieces the plugin system trades in: a marker type, a provider handed to
 * requesting plugins, and a wrapper pairing a class with the factory behind that provider.
 */
package ru.gardetra.sbis.plugin_struct.feature

/**
 * Маркер фичи, которую плагин отдаёт в своём [ru.gardetra.sbis.plugin_struct.Plugin.api].
 */
interface Feature

/**
 * Поставщик фичи. Фича создаётся при первом обращении к [get].
 */
fun interface FeatureProvider<T : Feature> {
    fun get(): T
}

/**
 * Описание фичи в api плагина: её тип и способ создания.
 *
 * @property type тип, под которым фича доступна другим плагинам
 * @property supplier создаёт фичу, вызывается один раз при первом запросе
 */
class FeatureWrapper<T : Feature>(
    val type: Class<T>,
    val supplier: () -> T
)
