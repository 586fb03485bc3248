/*
 * Declares the registry for link handler providers, together with the feature through which
 * plugins reach it.
 */
package ru.gardetra.sbis.toolbox_decl.linkopener

import ru.gardetra.sbis.plugin_struct.feature.Feature
import ru.gardetra.sbis.toolbox_decl.linkopener.handler.LinkOpenHandler

/** Реестр обработчиков открытия ссылок. */
interface LinkOpenerRegistrar {

    fun registerProvider(provider: LinkOpenHandler.Provider)

    /** Фича, предоставляющая [LinkOpenerRegistrar]. */
    interface Provider : Feature {
        val linkOpenerRegistrar: LinkOpenerRegistrar
    }
}
