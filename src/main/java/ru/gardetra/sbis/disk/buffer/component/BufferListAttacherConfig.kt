/*
 * Supplies the picker tabs for attaching to the buffer list: a gallery with multiple selection and
 * cached compression, a files tab and a scanner tab.
 */
package ru.gardetra.sbis.disk.buffer.component

import ru.gardetra.sbis.attachments.decl.v2.BufferListParams
import ru.gardetra.sbis.design.files_picker.decl.GalleryCompressStrategy
import ru.gardetra.sbis.design.files_picker.decl.GallerySelectionMode
import ru.gardetra.sbis.design.files_picker.decl.SbisFilesPickerTab

internal object BufferListAttacherConfig : (BufferListParams) -> Set<SbisFilesPickerTab> {

    /**
     * Every call returns the same shared set; the params argument does not affect the result.
     */
    override fun invoke(params: BufferListParams): Set<SbisFilesPickerTab> =
        FILES_PICKER_TABS_ARG
}

// MARK: - PRIVATE CONSTANTS -

private const val DISK_GALLERY_COMPRESS_CACHE_KEY = "DiskGalleryCompressCacheKey"
/**
 * The gallery tab uses this as its multiple-selection limit.
 */
private const val GALLERY_MULTISELECTION_LIMIT = 25

private val FILES_PICKER_TABS_ARG: Set<SbisFilesPickerTab> = setOf(
    SbisFilesPickerTab.Gallery(GallerySelectionMode.Multiple(GALLERY_MULTISELECTION_LIMIT), compressStrategy = GalleryCompressStrategy.Cached(false, DISK_GALLERY_COMPRESS_CACHE_KEY)),
    SbisFilesPickerTab.Files(),
    SbisFilesPickerTab.Scanner()
)
