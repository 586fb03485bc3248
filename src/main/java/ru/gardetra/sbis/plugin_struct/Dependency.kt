/*
 * Collects a plugin's feature requests in two lists, each pairing a feature class with a callback.
 * PluginSystem.start later walks both lists and calls resolve with the provider registered under
 * that class. build copies the lists, so later calls on the same builder don't change a Dependency
 * that was already built.
 */
package ru.gardetra.sbis.plugin_struct

import ru.gardetra.sbis.plugin_struct.feature.Feature
import ru.gardetra.sbis.plugin_struct.feature.FeatureProvider

/**
 * Зависимости плагина: обязательные и опциональные фичи с обработчиками, получающими их поставщиков.
 */
class Dependency private constructor(
    internal val required: List<Request<*>>,
    internal val optional: List<Request<*>>
) {

    /** Запрос фичи [type]; [onResolved] получает её поставщика. */
    internal class Request<T : Feature>(
        val type: Class<T>,
        private val onResolved: (FeatureProvider<T>) -> Unit
    ) {
        /**
         * The unchecked cast holds because PluginSystem looks the provider up by this request's
         * own type.
         */
        @Suppress("UNCHECKED_CAST")
        fun resolve(provider: FeatureProvider<*>) = onResolved(provider as FeatureProvider<T>)
    }

    /** Построитель [Dependency]. */
    class Builder {
        private val required = mutableListOf<Request<*>>()
        private val optional = mutableListOf<Request<*>>()

        /** Фича обязательна: без неё запуск плагинов завершается ошибкой. */
        fun <T : Feature> require(type: Class<T>, onResolved: (FeatureProvider<T>) -> Unit): Builder =
            apply { required.add(Request(type, onResolved)) }

        /** Фича опциональна: без неё обработчик не вызывается. */
        fun <T : Feature> optional(type: Class<T>, onResolved: (FeatureProvider<T>) -> Unit): Builder =
            apply { optional.add(Request(type, onResolved)) }

        fun build(): Dependency = Dependency(required.toList(), optional.toList())
    }
}
