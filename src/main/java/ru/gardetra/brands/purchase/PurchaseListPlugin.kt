/*
 * Plugin object for the purchase-list module, with no customization options.
 */
package ru.gardetra.brands.purchase

import ru.gardetra.sbis.plugin_struct.BasePlugin

/** Плагин модуля, подключаемый приложением. */
object PurchaseListPlugin : BasePlugin<Unit>() {
    override val customizationOptions = Unit
}
