package ru.gardetra.sbis.design.files_picker.decl

/** Вкладка выбора файлов. */
sealed class SbisFilesPickerTab {

    /** Галерея с режимом выбора [selectionMode] и сжатием [compressStrategy]. */
    data class Gallery(
        val selectionMode: GallerySelectionMode,
        val compressStrategy: GalleryCompressStrategy
    ) : SbisFilesPickerTab()

    /** Файлы устройства. */
    class Files : SbisFilesPickerTab()

    /** Сканер документов. */
    class Scanner : SbisFilesPickerTab()
}

/** Режим выбора в галерее. */
sealed class GallerySelectionMode {

    /** Выбор нескольких, не больше [limit]. */
    data class Multiple(val limit: Int) : GallerySelectionMode()
}

/** Сжатие выбранных в галерее изображений. */
sealed class GalleryCompressStrategy {

    /**
     * Выбор пользователя "сжимать" запоминается под ключом [key].
     *
     * @property compressByDefault сжимать, пока выбор не сделан
     */
    data class Cached(val compressByDefault: Boolean, val key: String) : GalleryCompressStrategy()
}
