/*
 * Plugin object for the main module; it takes no customization options, hence Unit.
 */
package ru.evlaria.clients.brand.application

import ru.gardetra.sbis.plugin_struct.BasePlugin

/** Плагин главного модуля приложения. */
internal object MainPlugin : BasePlugin<Unit>() {
    override val customizationOptions = Unit
}
