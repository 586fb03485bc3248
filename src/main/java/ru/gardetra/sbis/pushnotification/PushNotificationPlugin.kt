/*
 * Exposes PushCenterImpl to other plugins only under the PushCenter type, which lets the
 * implementation stay internal. The plugin needs no dependencies and no options, so its options
 * type is Unit.
 */
package ru.gardetra.sbis.pushnotification

import ru.gardetra.sbis.plugin_struct.BasePlugin
import ru.gardetra.sbis.plugin_struct.feature.Feature
import ru.gardetra.sbis.plugin_struct.feature.FeatureWrapper
import ru.gardetra.sbis.pushnotification.center.PushCenter
import ru.gardetra.sbis.pushnotification.center.PushCenterImpl

/** Плагин пуш-уведомлений: предоставляет [PushCenter]. */
object PushNotificationPlugin : BasePlugin<Unit>() {

    /** Каждый запуск системы плагинов получает свой [PushCenter]. */
    override val api: Set<FeatureWrapper<out Feature>> = setOf(
        FeatureWrapper(PushCenter::class.java) { PushCenterImpl() }
    )

    override val customizationOptions = Unit
}
