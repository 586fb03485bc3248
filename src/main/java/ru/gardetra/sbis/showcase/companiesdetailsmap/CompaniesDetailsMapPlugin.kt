/*
 * A plugin object with no features or dependencies that only carries mutable customization
 * options, all false by default.
 */
package ru.gardetra.sbis.showcase.companiesdetailsmap

import ru.gardetra.sbis.plugin_struct.BasePlugin

/** Плагин модуля, подключаемый приложением, с его опциями [CustomizationOptions]. */
object CompaniesDetailsMapPlugin : BasePlugin<CompaniesDetailsMapPlugin.CustomizationOptions>() {

    /**
     * Created once with the object, so flag changes made on it are seen by every reader.
     */
    override val customizationOptions = CustomizationOptions()

    /** Опции кастомизации плагина. */
    class CustomizationOptions {
        var withInformer: Boolean = false
        var withBrandIcon: Boolean = false
        var backgroundColorDark: Boolean = false
    }
}
