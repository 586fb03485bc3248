/*
 * Plain JVM tests with no Android runner: one fixes the tab list of the buffer attacher config,
 * the other checks when whileSelect stops.
 */
package ru.gardetra.sbis

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.selects.whileSelect
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.gardetra.sbis.attachments.decl.v2.BufferListParams
import ru.gardetra.sbis.design.files_picker.decl.GalleryCompressStrategy
import ru.gardetra.sbis.design.files_picker.decl.GallerySelectionMode
import ru.gardetra.sbis.design.files_picker.decl.SbisFilesPickerTab
import ru.gardetra.sbis.disk.buffer.component.BufferListAttacherConfig

class PlainPartsTest {

    @Test
    fun `buffer attacher offers gallery, files and scanner whatever the params`() {
        val tabs = BufferListAttacherConfig(BufferListParams(true))
        // The boolean in BufferListParams does not change the tabs: both values give equal lists.
        assertEquals(tabs, BufferListAttacherConfig(BufferListParams(false)))
        assertEquals(listOf(SbisFilesPickerTab.Gallery::class, SbisFilesPickerTab.Files::class, SbisFilesPickerTab.Scanner::class),
            tabs.map { it::class })
        // The first tab must equal this exact Gallery value, so changing its selection mode or
        // compression arguments breaks the test.
        assertEquals(
            SbisFilesPickerTab.Gallery(GallerySelectionMode.Multiple(25), GalleryCompressStrategy.Cached(false, "DiskGalleryCompressCacheKey")),
            tabs.first()
        )
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun `whileSelect selects until a clause returns false`() = runBlocking {
        val channel = Channel<Int>(Channel.UNLIMITED)
        // UNLIMITED capacity lets trySend take all four values with no receiver waiting.
        listOf(1, 2, 0, 3).forEach { channel.trySend(it) }
        val received = mutableListOf<Int>()
        // Each clause returns whether to keep selecting: 1 and 2 return true, 0 returns false and
        // ends the loop, so 3 is still in the channel.
        whileSelect { channel.onReceive { received += it; it != 0 } }
        assertEquals(listOf(1, 2, 0), received)
        assertEquals(3, channel.tryReceive().getOrNull())
    }
}
