/*
 * A process-wide registry. start builds a map from each feature class to a lazily creating
 * provider, taken from every plugin's api. It then feeds each plugin's requests from that map,
 * fails on a missing required feature, and finally runs every doAfterInitialize.
 * getFeatureProvider reads the same map afterwards.
 */
package ru.gardetra.sbis.plugin_struct

import android.app.Application
import ru.gardetra.sbis.plugin_struct.feature.Feature
import ru.gardetra.sbis.plugin_struct.feature.FeatureProvider

/**
 * Запускает плагины приложения: раздаёт им приложение, разрешает их зависимости из api всех плагинов
 * и затем вызывает у каждого [Plugin.doAfterInitialize].
 */
object PluginSystem {

    /**
     * Empty until start runs, so getFeatureProvider returns null before then; a second start
     * replaces the whole map.
     */
    private var providers: Map<Class<out Feature>, FeatureProvider<*>> = emptyMap()

    /**
     * @throws IllegalStateException если обязательную фичу не предоставляет ни один плагин
     */
    fun start(application: Application, plugins: List<Plugin<*>>) {
        plugins.forEach { it.application = application }
        // Each wrapper gets one provider, which creates the feature on its first get().
        providers = plugins.flatMap { it.api }.associate { wrapper ->
            val feature by lazy { wrapper.supplier() }
            // If two plugins list the same type, associate keeps the later one.
            wrapper.type to FeatureProvider { feature }
        }
        for (plugin in plugins) {
            val dependency = plugin.dependency
            dependency.required.forEach { request ->
                val provider = providers[request.type]
                    ?: error("${plugin.javaClass.name} requires ${request.type.name}, which no plugin provides")
                request.resolve(provider)
            }
            dependency.optional.forEach { request -> providers[request.type]?.let(request::resolve) }
        }
        // Runs only once every plugin's requests are resolved, so any plugin may use its providers
        // here.
        plugins.forEach { it.doAfterInitialize() }
    }

    /** Поставщик фичи [type] из запущенных плагинов, или null, если её никто не предоставляет. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Feature> getFeatureProvider(type: Class<T>): FeatureProvider<T>? =
        providers[type] as FeatureProvider<T>?
}
