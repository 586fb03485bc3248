/*
 * Declares a link handler and the provider wrapper that carries one such handler into the
 * registrar.
 */
package ru.gardetra.sbis.toolbox_decl.linkopener.handler

import android.content.Context

/** Обработчик открытия ссылки. */
interface LinkOpenHandler {

    /** Открыть ссылку [href]. */
    fun handle(href: String, context: Context)

    /** Поставщик обработчика, регистрируемый в [ru.gardetra.sbis.toolbox_decl.linkopener.LinkOpenerRegistrar]. */
    interface Provider {
        val linkOpenHandler: LinkOpenHandler
    }
}
