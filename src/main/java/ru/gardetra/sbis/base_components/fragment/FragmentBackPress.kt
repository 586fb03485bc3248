package ru.gardetra.sbis.base_components.fragment

/** Фрагмент, сам обрабатывающий нажатие "Назад". */
interface FragmentBackPress {
    /** @return true, если нажатие обработано */
    fun onBackPressed(): Boolean
}
