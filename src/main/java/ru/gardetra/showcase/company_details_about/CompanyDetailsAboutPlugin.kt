/*
 * A plugin object exposing a mutable set of boolean flags, all off until the host app sets them.
 */
package ru.gardetra.showcase.company_details_about

import ru.gardetra.sbis.plugin_struct.BasePlugin

/** Плагин модуля, подключаемый приложением, с его опциями [CustomizationOptions]. */
object CompanyDetailsAboutPlugin : BasePlugin<CompanyDetailsAboutPlugin.CustomizationOptions>() {

    /**
     * One instance for the life of the process; ApplicationStartTest expects withReviews to be on
     * after start, so the app has to set it while starting.
     */
    override val customizationOptions = CustomizationOptions()

    /** Опции кастомизации плагина. */
    class CustomizationOptions {
        var withChainList: Boolean = false
        var withReviews: Boolean = false
        var withDiscountCard: Boolean = false
        var brandStyle: Boolean = false
        var headLineEnabled: Boolean = false
        var backgroundColorDark: Boolean = false
    }
}
