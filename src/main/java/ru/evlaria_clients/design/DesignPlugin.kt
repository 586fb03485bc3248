/*
 * Plugin object with one shared mutable options instance; callWaiterIcon stays 0 until the
 * application assigns a value.
 */
package ru.evlaria_clients.design

import ru.gardetra.sbis.plugin_struct.BasePlugin

/** Плагин модуля, подключаемый приложением, с его опциями [CustomizationOptions]. */
object DesignPlugin : BasePlugin<DesignPlugin.CustomizationOptions>() {

    override val customizationOptions = CustomizationOptions()

    /** Опции кастомизации плагина. */
    class CustomizationOptions {
        var callWaiterIcon: Int = 0
    }
}
