/*
 * Plugin object with one shared mutable CustomizationOptions; withChainList and brandStyle both
 * stay false until the application sets them.
 */
package ru.evlaria_clients.design_company_adapter

import ru.gardetra.sbis.plugin_struct.BasePlugin

/** Плагин модуля, подключаемый приложением, с его опциями [CustomizationOptions]. */
object CompanyAdapterPlugin : BasePlugin<CompanyAdapterPlugin.CustomizationOptions>() {

    override val customizationOptions = CustomizationOptions()

    /** Опции кастомизации плагина. */
    class CustomizationOptions {
        var withChainList: Boolean = false
        var brandStyle: Boolean = false
    }
}
