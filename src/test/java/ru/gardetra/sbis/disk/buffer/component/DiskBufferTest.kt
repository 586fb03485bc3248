/*
 * Robolectric tests of the disk buffer against a real BufferController instance. Each test starts
 * with an empty buffer and a Timber tree that records what is logged, then drives
 * deleteAttachments or BufferViewerSliderCollection. Buffer calls go through Dispatchers.IO, while
 * slider events are awaited by idling the main looper. The Events observer turns each callback
 * into a string, so the whole sequence can be compared as a list.
 */
package ru.gardetra.sbis.disk.buffer.component

import android.os.Looper
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.spy
import org.mockito.Mockito.verify
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.gardetra.sbis.attachments.decl.v2.BufferListParams
import ru.gardetra.sbis.attachments.generated.AttachmentExceptionStatus
import ru.gardetra.sbis.common.data.DependencyProvider
import ru.gardetra.sbis.disk.buffer.component.viewer.BufferViewerArgsMapper
import ru.gardetra.sbis.disk.buffer.component.viewer.BufferViewerSliderCollection
import ru.gardetra.sbis.smartbuffer.generated.BufferController
import ru.gardetra.sbis.smartbuffer.generated.BufferFilter
import ru.gardetra.sbis.smartbuffer.generated.BufferItem
import ru.gardetra.sbis.viewer.decl.slider.source.ViewerSliderCollectionObserver
import ru.gardetra.sbis.viewer.decl.slider.source.ViewerSliderStubType
import ru.gardetra.sbis.viewer.decl.slider.source.ViewerSliderViewPosition
import ru.gardetra.sbis.viewer.decl.viewer.ViewerArgs
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class DiskBufferTest {

    /**
     * One instance shared by the tests; setUp empties it, so no test sees another's items.
     */
    private val buffer = BufferController.instance()
    private val logged = mutableListOf<String>()
    /**
     * Records the exception message when there is one, otherwise the log message, so assertions
     * compare plain texts.
     */
    private val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            logged += t?.message ?: message
        }
    }

    /** Записывает вызовы слайдеру. */
    private class Events : ViewerSliderCollectionObserver {
        val list = mutableListOf<String>()
        override fun onAddThrobber(position: ViewerSliderViewPosition) { list += "throbber $position" }
        override fun onRemoveThrobber() { list += "no throbber" }
        override fun onReset(items: List<ViewerArgs>) { list += "reset ${items.map { it.title }}" }
        override fun onAddStub(type: ViewerSliderStubType, position: ViewerSliderViewPosition) { list += "$type $position" }
    }

    /**
     * Runs a suspend call on an IO thread and blocks the test until it returns.
     */
    private fun <R> io(block: suspend () -> R): R = runBlocking(Dispatchers.IO) { block() }

    /**
     * Adds an item with a random id, a file URI built from the name and the given recent flag, and
     * returns that id.
     */
    private fun add(name: String, recent: Boolean = true) =
        UUID.randomUUID().also { io { buffer.add(BufferItem(it, name, "file:///$name", recent)) } }

    /**
     * Polls up to 500 rounds of 10 ms, about five seconds, idling the main looper each round; it
     * returns early once enough events have arrived and returns quietly on timeout, leaving the
     * next assertion to fail.
     */
    private fun awaitSize(events: Events, size: Int) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (events.list.size >= size) return
            Thread.sleep(10)
        }
    }

    @Before
    fun setUp() {
        Timber.plant(tree)
        // Deletes every item returned by the list with both filter flags false, so each test
        // starts from an empty buffer.
        io { buffer.delete(buffer.list(BufferFilter(false, false)).result.mapTo(ArrayList()) { it.localId }) }
    }

    @After
    fun tearDown() = Timber.uproot(tree)

    @Test
    fun `deleting returns the controller's errors, and one unknown error when the controller throws`() {
        val kept = add("kept")
        val deleted = add("deleted")
        val unknown = UUID.randomUUID()

        // Of the two ids, only the unknown one yields an error, NOT_FOUND; the deleted item is
        // gone and kept remains.
        val errors = io { deleteAttachments(listOf(deleted, unknown)) }
        assertEquals(listOf(unknown to AttachmentExceptionStatus.NOT_FOUND), errors.map { it.localId to it.errorState })
        assertEquals(listOf(kept), io { buffer.list(BufferFilter(false, false)).result.map { it.localId } })

        // The controller refuses calls on the main thread; the release build only logs it.
        val failed = runBlocking { deleteAttachments(listOf(kept)) }
        assertEquals(listOf(AttachmentExceptionStatus.UNKNOWN), failed.map { it.errorState })
        // A single entry shows the refusal was logged once and nothing else was logged.
        assertEquals(listOf("Buffer call on the main thread"), logged)
    }

    @Test
    fun `slider shows the filtered list, refreshes the controller on a buffer change and stops after dispose`() {
        add("old", recent = false)
        add("a")
        val events = Events()
        // A Mockito spy keeps the real behaviour while recording calls; the provider lambda hands
        // the spy to the slider.
        val controller = spy(buffer)
        val slider = BufferViewerSliderCollection({ controller }, BufferViewerArgsMapper(), BufferListParams(true))
        slider.setObserver(events)
        awaitSize(events, 2)
        // First load: the indicator is removed and the pages reset to a only, because params true
        // leave out the item added with recent false.
        assertEquals(listOf("no throbber", "reset [a]"), events.list)

        add("b")
        awaitSize(events, 5)
        // A buffer change triggers a reload: indicator shown, removed, and pages reset to both
        // recent items.
        assertEquals(listOf("throbber IN_PLACE", "no throbber", "reset [a, b]"), events.list.drop(2))
        // verify checks for exactly one refresh with the recent-only filter.
        verify(controller).refresh(BufferFilter(true, false))

        slider.dispose()
        add("c")
        shadowOf(Looper.getMainLooper()).idle()
        // After dispose, the change from adding c still shows the indicator, but no reload
        // completes: neither removal nor reset follows.
        assertEquals(listOf("throbber IN_PLACE"), events.list.drop(5))
    }

    @Test
    fun `empty list gets the no-data stub, a failing load removes the throbber, loadNext and loadPrevious only log`() {
        val calls = AtomicInteger()
        // The subscription and the first load succeed, later loads fail.
        val provider = DependencyProvider { if (calls.incrementAndGet() > 2) error("offline") else buffer }
        val events = Events()
        val slider = BufferViewerSliderCollection(provider, BufferViewerArgsMapper(), BufferListParams(false))
        slider.setObserver(events)
        awaitSize(events, 3)
        // Waits for the second provider call as well, so the refresh below is sure to be the
        // third.
        while (calls.get() < 2) Thread.sleep(10)
        // An empty buffer gives a reset with no items, then the no-data stub.
        assertEquals(listOf("no throbber", "reset []", "NO_DATA_STUB IN_PLACE"), events.list)

        slider.refresh()
        awaitSize(events, 5)
        // The failed refresh removes the indicator but sends no reset, so the old pages stay; its
        // message offline is logged.
        assertEquals(listOf("throbber IN_PLACE", "no throbber"), events.list.drop(3))

        slider.loadNext(0)
        slider.loadPrevious(0)
        // Both paging calls only log, and the order shows the refresh failure was logged first.
        assertEquals(listOf("offline", "Unexpected loadNext call", "Unexpected loadPrevious call"), logged)
        slider.dispose()
    }
}
