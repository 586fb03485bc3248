/*
 * Base for an application's own plugin: the constructor carries build and store data, and
 * subclasses supply the theme, name, update sources and content container id. The plugin offers a
 * VersioningDispatcher feature in api and also requires one in dependency. The provider it
 * receives is kept in versioningDispatcherProvider.
 */
package ru.evlaria_clients.application.application

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import ru.gardetra.sbis.plugin_struct.BasePlugin
import ru.gardetra.sbis.plugin_struct.Dependency
import ru.gardetra.sbis.plugin_struct.feature.Feature
import ru.gardetra.sbis.plugin_struct.feature.FeatureProvider
import ru.gardetra.sbis.plugin_struct.feature.FeatureWrapper
import ru.gardetra.sbis.version_checker_decl.VersioningDispatcher
import ru.gardetra.sbis.version_checker_decl.data.UpdateSource

/**
 * Плагин клиентского приложения: его версия, ссылки на магазины и оформление главного экрана.
 */
abstract class SabyClientsAppPlugin(
    val isDebugBuild: Boolean,
    val minVersion: String,
    val minVersionCode: Int,
    val appPackage: String,
    val appLink: String,
    val ruStoreLink: String
) : BasePlugin<Unit>() {

    /** Собственные фичи плагина: проверка версии приложения. */
    override val api: Set<FeatureWrapper<out Feature>>
        get() = setOf(FeatureWrapper(VersioningDispatcher::class.java) { object : VersioningDispatcher {} })

    /**
     * The require callback is the only place that assigns versioningDispatcherProvider.
     */
    override val dependency: Dependency = Dependency.Builder()
        .require(VersioningDispatcher::class.java) { versioningDispatcherProvider = it }
        .build()

    override val customizationOptions = Unit

    /**
     * lateinit: reading it before the dependency callback has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var versioningDispatcherProvider: FeatureProvider<VersioningDispatcher>

    /**
     * Null unless a subclass overrides it.
     */
    open val authConsentConfig: Any? = null

    @get:StyleRes
    abstract val mainActivityTheme: Int

    @get:StringRes
    abstract val applicationNameId: Int

    abstract val appName: String

    /** Магазины, из которых приложение обновляется. */
    abstract val updateSource: List<UpdateSource>

    /** Контейнер контента главной activity. */
    @get:IdRes
    abstract val appContainerId: Int
}
