/*
 * Plugin object for the period-picker module; it has no customization options.
 */
package ru.gardetra.sbis.design.period_picker

import ru.gardetra.sbis.plugin_struct.BasePlugin

/** Плагин модуля, подключаемый приложением. */
object SbisPeriodPickerPlugin : BasePlugin<Unit>() {
    override val customizationOptions = Unit
}
