/*
 * Feeds a viewer slider with buffer items. It loads the whole list on IO, maps each entry through
 * the mapper, and hands the result to the observer on the main thread. Setting the observer starts
 * the first load. refresh shows an in-place throbber, then reloads through the controller's
 * refresh call. The constructor subscribes this collection to the controller's data-refreshed
 * event, and dispose cancels the scope, which stops pending loads.
 */
package ru.gardetra.sbis.disk.buffer.component.viewer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.gardetra.sbis.attachments.decl.v2.BufferListParams
import ru.gardetra.sbis.common.data.DependencyProvider
import ru.gardetra.sbis.common.util.safeThrow
import ru.gardetra.sbis.platform.generated.Subscription
import ru.gardetra.sbis.smartbuffer.generated.BufferController
import ru.gardetra.sbis.smartbuffer.generated.BufferFilter
import ru.gardetra.sbis.viewer.decl.slider.source.ViewerSliderCollection
import ru.gardetra.sbis.viewer.decl.slider.source.ViewerSliderCollectionObserver
import ru.gardetra.sbis.viewer.decl.slider.source.ViewerSliderStubType
import ru.gardetra.sbis.viewer.decl.slider.source.ViewerSliderViewPosition

import timber.log.Timber

internal class BufferViewerSliderCollection(
    private val controllerProvider: DependencyProvider<BufferController>,
    private val mapper: BufferViewerArgsMapper,
    private val listParams: BufferListParams
) : ViewerSliderCollection {

    private var observer: ViewerSliderCollectionObserver? = null
    private var subscription: Subscription? = null
    /**
     * Main scope, so observer callbacks run on the UI thread.
     */
    private val coroutineScope = MainScope()

    init {
        coroutineScope.launch {
            // The controller is fetched and subscribed off the main thread; only the returned
            // subscription is kept.
            subscription = withContext(Dispatchers.IO) {
                controllerProvider.get().dataRefreshed().subscribe(DataRefreshListener(this@BufferViewerSliderCollection))
            }
        }
    }

    override fun loadPrevious(anchorIndex: Long) {
        Timber.e("Unexpected loadPrevious call")
    }

    override fun loadNext(anchorIndex: Long) {
        safeThrow(IllegalStateException("Unexpected loadNext call"))
    }

    override fun setObserver(observer: ViewerSliderCollectionObserver) {
        this.observer = observer
        loadList(false)
    }

    override fun refresh() {
        observer?.onAddThrobber(ViewerSliderViewPosition.IN_PLACE)
        loadList(refresh = true)
    }

    override fun dispose() {
        coroutineScope.cancel()
        subscription = null
    }

    private fun loadList(refresh: Boolean) {
        coroutineScope.launch {
            try {
                val list = withContext(Dispatchers.IO) {
                    // The recently-added flag comes from the list params; the second filter
                    // argument is always false.
                    val filter = BufferFilter(listParams.isOnlyRecentlyAdded, false)
                    if (refresh) controllerProvider.get().refresh(filter).result else controllerProvider.get().list(filter).result
                }
                // The observer is read once into a local, so the null check covers every callback
                // below; with no observer, the loaded list is dropped.
                val currentObserver = observer
                if (currentObserver != null) {
                    currentObserver.onRemoveThrobber()
                    currentObserver.onReset(list.map { mapper.map(it) })
                    // An empty result shows a no-data stub after the reset.
                    if (list.isEmpty()) {
                        currentObserver.onAddStub(
                            ViewerSliderStubType.NO_DATA_STUB,
                            ViewerSliderViewPosition.IN_PLACE
                        )
                    }
                }
            } catch (e: Throwable) {
                safeThrow(e)
                // On failure the throbber is still removed, and the slider keeps its previous
                // items because onReset is not called.
                observer?.onRemoveThrobber()
            }
        }
    }
}
