/*
 * Decides for each activity whether its content goes inside a SwipeBackLayout. The layout's
 * listener comes from listenerFactory, which receives a FinishingListener that calls finish() once
 * the content is swiped away. The factory can therefore wrap or replace that finishing behaviour.
 */
package ru.gardetra.sbis.base_components.activity.behaviour

import android.view.View
import androidx.fragment.app.FragmentActivity
import ru.gardetra.sbis.base_components.activity.swipeback.SwipeBackAware
import ru.gardetra.sbis.design.swipeback.SwipeBackLayout

/**
 * Закрытие activity свайпом: содержимое оборачивается в [SwipeBackLayout], слушатель которого создаёт
 * [listenerFactory] поверх делегата, закрывающего activity. Activity со стратегией
 * [SwipeBackAware.Strategy.DISABLED] не оборачивается.
 */
class DefaultSwipeBackBehaviour<T : FragmentActivity>(
    private val listenerFactory: (T, SwipeBackLayout.SwipeBackListener) -> SwipeBackLayout.SwipeBackListener
) {

    /** Обернуть [content] activity; возвращает вид для setContentView. */
    fun wrap(activity: T, content: View): View {
        // Only activities implementing SwipeBackAware with DISABLED are left unwrapped; any other
        // activity, including one that does not implement SwipeBackAware, gets the layout.
        if ((activity as? SwipeBackAware)?.strategy == SwipeBackAware.Strategy.DISABLED) return content
        return SwipeBackLayout(activity).apply {
            addView(content)
            listener = listenerFactory(activity, FinishingListener(activity))
        }
    }

    private class FinishingListener(private val activity: FragmentActivity) : SwipeBackLayout.SwipeBackListener {
        override fun onViewPositionChanged(positionX: Float, positionY: Float) = Unit

        override fun onViewGoneBySwipe() {
            activity.finish()
        }
    }
}
