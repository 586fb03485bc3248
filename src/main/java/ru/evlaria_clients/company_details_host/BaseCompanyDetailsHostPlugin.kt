/*
 * Plugin object holding one shared, mutable CustomizationOptions instance; backgroundColorDark
 * stays false unless the application sets it.
 */
package ru.evlaria_clients.company_details_host

import ru.gardetra.sbis.plugin_struct.BasePlugin

/** Плагин модуля, подключаемый приложением, с его опциями [CustomizationOptions]. */
object BaseCompanyDetailsHostPlugin : BasePlugin<BaseCompanyDetailsHostPlugin.CustomizationOptions>() {

    override val customizationOptions = CustomizationOptions()

    /** Опции кастомизации плагина. */
    class CustomizationOptions {
        var backgroundColorDark: Boolean = false
    }
}
