/*
 * Plugin object for the chain-chooser module; it has no customization options.
 */
package ru.gardetra.brands.company_chain_chooser

import ru.gardetra.sbis.plugin_struct.BasePlugin

/** Плагин модуля, подключаемый приложением. */
object CompanyChainChooserPlugin : BasePlugin<Unit>() {
    override val customizationOptions = Unit
}
