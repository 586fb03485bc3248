package ru.gardetra.sbis.design.container.locator

/** Размещение контейнера по горизонтали относительно экрана. */
class ScreenHorizontalLocator

/** Размещение контейнера по вертикали относительно экрана, с выравниванием [alignment]. */
class ScreenVerticalLocator(val alignment: VerticalAlignment)

/** Вертикальное выравнивание. */
enum class VerticalAlignment { TOP, CENTER, BOTTOM }
