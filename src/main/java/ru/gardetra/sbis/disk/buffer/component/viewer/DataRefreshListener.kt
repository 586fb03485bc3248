/*
 * Passes buffer change events on to the viewer slider by refreshing its collection.
 */
package ru.gardetra.sbis.disk.buffer.component.viewer

import android.os.Handler
import android.os.Looper
import ru.gardetra.sbis.smartbuffer.generated.DataRefreshedCallback
import ru.gardetra.sbis.viewer.decl.slider.source.ViewerSliderCollection

/** Перезагружает [collection] (на главном потоке) при каждом изменении буфера. */
internal class DataRefreshListener(private val collection: ViewerSliderCollection) : DataRefreshedCallback {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onEvent() {
        // Posting runs refresh on the main looper, whichever thread calls onEvent; events are not
        // merged, so each one queues its own refresh.
        mainHandler.post { collection.refresh() }
    }
}
