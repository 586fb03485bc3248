/*
 * Plugin object for the company-details module; it has no customization options.
 */
package ru.gardetra.brands.company_details

import ru.gardetra.sbis.plugin_struct.BasePlugin

/** Плагин модуля, подключаемый приложением. */
object CompanyDetailsHostPlugin : BasePlugin<Unit>() {
    override val customizationOptions = Unit
}
