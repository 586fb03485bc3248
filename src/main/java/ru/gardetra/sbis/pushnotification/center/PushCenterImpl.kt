/*
 * Keeps subscribers per push type. Each delivered message either calls them at once on the calling
 * thread or posts the call to the main thread, depending on whether its type was marked instant.
 */
package ru.gardetra.sbis.pushnotification.center

import android.os.Handler
import android.os.Looper
import ru.gardetra.sbis.pushnotification.PushNotificationMessage
import ru.gardetra.sbis.pushnotification.PushType
import ru.gardetra.sbis.pushnotification.controller.PushActionController

/** Реализация [PushCenter] внутри приложения. */
internal class PushCenterImpl : PushCenter {

    /**
     * A controller subscribed twice to a type is called twice per message.
     */
    private val controllers = mutableMapOf<PushType, MutableList<PushActionController>>()
    private val instantTypes = mutableSetOf<PushType>()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun subscribe(type: PushType, controller: PushActionController) {
        controllers.getOrPut(type) { mutableListOf() }.add(controller)
    }

    override fun setInstantHandlingForType(type: PushType) {
        instantTypes.add(type)
    }

    override fun onMessageReceived(message: PushNotificationMessage) {
        // Subscribers are looked up when the runnable runs, which for posted messages is later; a
        // type with no subscribers is ignored.
        val handle = Runnable { controllers[message.type]?.forEach { it.process(message) } }
        if (message.type in instantTypes) handle.run() else mainHandler.post(handle)
    }
}
