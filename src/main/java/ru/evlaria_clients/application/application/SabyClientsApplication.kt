/*
 * Base Application that starts the plugin system during onCreate with four platform plugins
 * followed by the subclass's applicationPlugins. Subclasses supply the plugin array, debug tools,
 * themed context and version interceptor. The constructor parameters are kept as read-only
 * properties.
 */
package ru.evlaria_clients.application.application

import android.content.Context
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import java.io.IOException
import ru.gardetra.sbis.application_tools.DebugTools
import ru.gardetra.sbis.plugin_struct.Plugin
import ru.gardetra.sbis.plugin_struct.PluginSystem
import ru.gardetra.sbis.pushnotification.PushNotificationPlugin
import ru.gardetra.sbis.verification.LoginStandIn
import ru.gardetra.sbis.version_checker_decl.VersioningDispatcher
import ru.gardetra.sbis.videocall.VideoCallPlugin

/**
 * Базовое приложение клиентов: запускает плагины платформы и плагины приложения.
 */
abstract class SabyClientsApplication(
    val isDebugBuild: Boolean,
    val isBrandApp: Boolean,
    val appIconId: Int,
    @StringRes val appNameId: Int,
    val authConsentConfig: Any?,
    val defaultCompanyId: String,
    val withLinkOpener: Boolean,
    @ArrayRes val linkOpenerKeywordsId: Int
) : android.app.Application() {

    /** Плагины приложения, запускаются после плагинов платформы. */
    abstract val applicationPlugins: Array<Plugin<*>>

    abstract val debugTools: DebugTools

    /** Контекст приложения в теме оформления. */
    abstract val themedAppContext: Context

    abstract val versionInterceptor: VersioningDispatcher

    override fun onCreate() {
        super.onCreate()
        // onCreate always delegates here; a subclass that overrides onCreateInMainProcess without
        // calling super skips PluginSystem.start entirely.
        onCreateInMainProcess()
    }

    /**
     * Запускает плагины платформы (видеозвонки и поставщики нужных им фич) и плагины приложения.
     */
    @Throws(IOException::class)
    open fun onCreateInMainProcess() {
        // The list order is PlatformPlugin, LoginStandIn, PushNotificationPlugin, VideoCallPlugin,
        // then applicationPlugins. That array is read at this moment, so the subclass property
        // must already hold its plugins when onCreate runs.
        PluginSystem.start(
            this,
            listOf(PlatformPlugin, LoginStandIn, PushNotificationPlugin, VideoCallPlugin) + applicationPlugins
        )
    }
}
