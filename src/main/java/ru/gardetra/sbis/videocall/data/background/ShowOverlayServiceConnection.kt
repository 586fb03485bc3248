/*
 * A one-shot binding that reaches BackgroundCallService to show the back-to-call overlay: once
 * connected, it passes the stored bundle and UI context to showOverlay and then unbinds itself.
 */
package ru.gardetra.sbis.videocall.data.background

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder

/**
 * Привязка к [BackgroundCallService] для показа представления возврата к звонку. Снимается после показа:
 * служба без звонка (не запущенная) при этом завершается и убирает представление.
 *
 * @param bundle модель представления
 * @param uiContext контекст UI, в котором оно показывается
 * @param manager менеджер, выполнивший привязку
 */
internal class ShowOverlayServiceConnection(
    private val bundle: Bundle,
    private val uiContext: Context?,
    @Suppress("UNUSED_PARAMETER") manager: BackgroundCallManager
) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // Any binder other than the service's own ServiceBinder is ignored.
        val service = (binder as? BackgroundCallService.ServiceBinder)?.service ?: return
        service.showOverlay(bundle, uiContext)
        // The connection is used once, so onServiceDisconnected has nothing to do.
        service.applicationContext.unbindService(this)
    }

    override fun onServiceDisconnected(name: ComponentName?) = Unit
}
