/*
 * Sets the contract between a slider page source and its observer: the source starts loading once
 * an observer is set, pages backward and forward around an anchor index, and reports by showing or
 * removing a loading indicator, replacing all pages, or adding a stub. Each enum holds a single
 * value.
 */
package ru.gardetra.sbis.viewer.decl.slider.source

import ru.gardetra.sbis.viewer.decl.viewer.ViewerArgs

/** Источник страниц слайдера просмотрщика. */
interface ViewerSliderCollection {

    /** Задать получателя изменений; начинает загрузку. */
    fun setObserver(observer: ViewerSliderCollectionObserver)

    /** Догрузить страницы перед [anchorIndex]. */
    fun loadPrevious(anchorIndex: Long)

    /** Догрузить страницы после [anchorIndex]. */
    fun loadNext(anchorIndex: Long)

    /** Загрузить заново. */
    fun refresh()

    /** Освободить источник. */
    fun dispose()
}

/** Получатель изменений [ViewerSliderCollection]. */
interface ViewerSliderCollectionObserver {
    /**
     * Adds a loading indicator at the given place; onRemoveThrobber takes it away.
     */
    fun onAddThrobber(position: ViewerSliderViewPosition)
    fun onRemoveThrobber()

    /** Заменить все страницы на [items]. */
    fun onReset(items: List<ViewerArgs>)
    /**
     * DiskBufferTest expects NO_DATA_STUB IN_PLACE right after a reset with no items.
     */
    fun onAddStub(type: ViewerSliderStubType, position: ViewerSliderViewPosition)
}

/** Вид заглушки слайдера. */
enum class ViewerSliderStubType { NO_DATA_STUB }

/** Место служебного вида (загрузки, заглушки) в слайдере. */
enum class ViewerSliderViewPosition { IN_PLACE }
