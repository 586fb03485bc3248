/*
 * Lets a caller describe a link handler by calling on inside setup and get back a handler built
 * from those actions. The Provider exposes the creator as a plugin feature.
 */
package ru.gardetra.sbis.toolbox_decl.linkopener.builder

import android.content.Context
import ru.gardetra.sbis.plugin_struct.feature.Feature
import ru.gardetra.sbis.toolbox_decl.linkopener.handler.LinkOpenHandler

/** Создаёт [LinkOpenHandler] по описанию, заданному в [LinkOpenHandlerBuilder]. */
interface LinkOpenHandlerCreator {

    fun create(setup: (LinkOpenHandlerBuilder) -> Unit): LinkOpenHandler

    /** Фича, предоставляющая [LinkOpenHandlerCreator]. */
    interface Provider : Feature {
        val linkOpenerHandlerCreator: LinkOpenHandlerCreator
    }
}

/** Описание обработчика ссылки. */
interface LinkOpenHandlerBuilder {

    /** Действие, выполняемое над ссылкой. */
    fun on(action: (href: String, context: Context) -> Unit)
}
