/*
 * A binding whose only job is to end itself: on connection it unbinds through the service's
 * application context, and neither constructor argument is kept.
 */
package ru.gardetra.sbis.videocall.data.background

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

/**
 * Привязка к запущенной [BackgroundCallService]. Снимается сразу после подключения: служба, к которой
 * остаётся привязка, не завершается по [BackgroundCallManager.stop].
 *
 * @param intent интент запуска службы
 * @param manager менеджер, запустивший службу
 */
internal class StartServiceConnection(
    @Suppress("UNUSED_PARAMETER") intent: Intent,
    @Suppress("UNUSED_PARAMETER") manager: BackgroundCallManager
) : ServiceConnection {

    /**
     * Every step is null-checked, so a foreign binder leaves the binding as it is.
     */
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        (binder as? BackgroundCallService.ServiceBinder)?.service?.applicationContext?.unbindService(this)
    }

    override fun onServiceDisconnected(name: ComponentName?) = Unit
}
