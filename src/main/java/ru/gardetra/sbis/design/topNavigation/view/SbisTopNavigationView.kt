/*
 * Minimal toolbar: a FrameLayout holding one TextView, whose text is read and written through
 * title.
 */
package ru.gardetra.sbis.design.topNavigation.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

/** Верхняя навигационная панель с заголовком. */
class SbisTopNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Created and added as the only child during construction, so title works as soon as the view
     * is built.
     */
    private val titleView = TextView(context).also(::addView)

    /** Заголовок панели. */
    var title: CharSequence
        get() = titleView.text
        set(value) {
            titleView.text = value
        }
}
