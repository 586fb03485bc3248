/*
 * Acts as both a registry and a handler factory, and as its own Provider for each, so one instance
 * answers all four interfaces. Registered providers are simply collected in a list. create runs
 * setup once and captures every on action. It then returns a handler that calls those actions in
 * order for each link.
 */
package ru.gardetra.sbis.toolbox.linkopener

import android.content.Context
import ru.gardetra.sbis.toolbox_decl.linkopener.LinkOpenerRegistrar
import ru.gardetra.sbis.toolbox_decl.linkopener.builder.LinkOpenHandlerBuilder
import ru.gardetra.sbis.toolbox_decl.linkopener.builder.LinkOpenHandlerCreator
import ru.gardetra.sbis.toolbox_decl.linkopener.handler.LinkOpenHandler

/**
 * Реестр обработчиков ссылок и создание обработчиков по описанию.
 */
internal class LinkOpener :
    LinkOpenerRegistrar, LinkOpenerRegistrar.Provider,
    LinkOpenHandlerCreator, LinkOpenHandlerCreator.Provider {

    /** Зарегистрированные поставщики обработчиков, в порядке регистрации. */
    val providers = mutableListOf<LinkOpenHandler.Provider>()

    /**
     * Returns this same object, so the registrar reached through the Provider is the instance
     * itself.
     */
    override val linkOpenerRegistrar: LinkOpenerRegistrar get() = this

    override val linkOpenerHandlerCreator: LinkOpenHandlerCreator get() = this

    override fun registerProvider(provider: LinkOpenHandler.Provider) {
        providers.add(provider)
    }

    override fun create(setup: (LinkOpenHandlerBuilder) -> Unit): LinkOpenHandler {
        val actions = mutableListOf<(String, Context) -> Unit>()
        setup(object : LinkOpenHandlerBuilder {
            override fun on(action: (href: String, context: Context) -> Unit) {
                actions.add(action)
            }
        })
        return object : LinkOpenHandler {
            // With no actions captured, handle does nothing.
            override fun handle(href: String, context: Context) = actions.forEach { it(href, context) }
        }
    }
}
