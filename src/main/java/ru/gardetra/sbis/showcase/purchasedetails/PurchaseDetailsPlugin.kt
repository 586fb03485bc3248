/*
 * A plugin object without features or dependencies, holding only mutable customization options
 * that all start false.
 */
package ru.gardetra.sbis.showcase.purchasedetails

import ru.gardetra.sbis.plugin_struct.BasePlugin

/** Плагин модуля, подключаемый приложением, с его опциями [CustomizationOptions]. */
object PurchaseDetailsPlugin : BasePlugin<PurchaseDetailsPlugin.CustomizationOptions>() {

    /**
     * A single instance tied to the object, so every reader sees the same flag values.
     */
    override val customizationOptions = CustomizationOptions()

    /** Опции кастомизации плагина. */
    class CustomizationOptions {
        var enableToCompanyAction: Boolean = false
        var withBrandIcon: Boolean = false
        var backgroundColorDark: Boolean = false
    }
}
