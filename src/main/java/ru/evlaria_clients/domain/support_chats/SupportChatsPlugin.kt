/*
 * Plugin object for the support-chats module; it has no customization options.
 */
package ru.evlaria_clients.domain.support_chats

import ru.gardetra.sbis.plugin_struct.BasePlugin

/** Плагин модуля, подключаемый приложением. */
object SupportChatsPlugin : BasePlugin<Unit>() {
    override val customizationOptions = Unit
}
