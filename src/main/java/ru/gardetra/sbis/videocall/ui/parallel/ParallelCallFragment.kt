/*
 * Shows a secondary call as a fixed dark grey square. showParallelCallFragment turns the vertical
 * locator into a gravity, stores it in the fragment's arguments and adds the fragment over
 * android.R.id.content; the fragment reads that gravity back when it builds its view. Horizontally
 * the window always sits at the end edge.
 */
package ru.gardetra.sbis.videocall.ui.parallel

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.util.UUID
import ru.gardetra.sbis.design.container.locator.ScreenHorizontalLocator
import ru.gardetra.sbis.design.container.locator.ScreenVerticalLocator
import ru.gardetra.sbis.design.container.locator.VerticalAlignment

/**
 * Показать побочный звонок [parallelCallRoomId] небольшим окном у края экрана поверх содержимого activity,
 * по вертикали - по [verticalLocator]. Фрагмент добавляется под тегом [tag].
 */
@Suppress("UNUSED_PARAMETER")
internal fun showParallelCallFragment(
    parallelCallRoomId: UUID,
    fragmentManager: FragmentManager,
    horizontalLocator: ScreenHorizontalLocator,
    verticalLocator: ScreenVerticalLocator,
    tag: String
) {
    // As a when expression over an enum, this must be exhaustive, so a new VerticalAlignment value
    // does not compile until it is mapped here.
    val vertical = when (verticalLocator.alignment) {
        VerticalAlignment.TOP -> Gravity.TOP
        VerticalAlignment.CENTER -> Gravity.CENTER_VERTICAL
        VerticalAlignment.BOTTOM -> Gravity.BOTTOM
    }
    // For example, CENTER gives CENTER_VERTICAL or END: centred vertically at the right edge in a
    // left-to-right layout.
    val fragment = ParallelCallFragment().apply { arguments = bundleOf(GRAVITY_KEY to (vertical or Gravity.END)) }
    // commit runs the transaction later on the main thread, so the fragment cannot be found by tag
    // right after this returns.
    fragmentManager.beginTransaction()
        .add(android.R.id.content, fragment, tag)
        .commit()
}

private const val GRAVITY_KEY = "GRAVITY_KEY"

/** Окно побочного звонка. */
internal class ParallelCallFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Converts dp to pixels and truncates toward zero: at density 2.625, 120 dp gives 315.0,
        // so the square is 315 px.
        val size = (WINDOW_SIZE_DP * resources.displayMetrics.density).toInt()
        return View(inflater.context).apply {
            setBackgroundColor(Color.DKGRAY)
            // requireArguments throws when the fragment was made without arguments, as happens for
            // any instance not created by showParallelCallFragment.
            layoutParams = FrameLayout.LayoutParams(size, size, requireArguments().getInt(GRAVITY_KEY))
        }
    }

    private companion object {
        const val WINDOW_SIZE_DP = 120
    }
}
