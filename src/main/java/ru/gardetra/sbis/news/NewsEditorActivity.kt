package ru.gardetra.sbis.news

import androidx.fragment.app.FragmentActivity

/** Экран создания и редактирования новости. */
class NewsEditorActivity : FragmentActivity()
